// Stand-in for the IDE host: com.intellij.openapi.vfs, virtual files over java.nio paths.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

open class LocalFileSystem {
  private val files = ConcurrentHashMap<Path, VirtualFile>()

  fun findFileByNioFile(path: Path): VirtualFile? {
    val p = path.toAbsolutePath().normalize()
    if (!Files.exists(p)) return null
    return files.getOrPut(p) { VirtualFile(p) }
  }

  fun findFileByPath(path: String): VirtualFile? = runCatching { findFileByNioFile(Path.of(path)) }.getOrNull()

  companion object {
    private val instance = LocalFileSystem()

    @JvmStatic
    fun getInstance(): LocalFileSystem = instance
  }
}

object VfsUtilCore {
  /** Whether [ancestor] holds [file] (or is it, unless [strict]). */
  @JvmStatic
  fun isAncestor(ancestor: VirtualFile, file: VirtualFile, strict: Boolean): Boolean {
    val a = ancestor.path.trimEnd('/')
    val f = file.path
    return (!strict && f == a) || f.startsWith("$a/")
  }
}

object VfsUtil {
  /**
   * refreshIfNeeded is ignored, as this stub always checks the disk; IntelliJ's VfsUtil refreshes
   * its cache only when it is true.
   */
  @JvmStatic
  fun findFile(path: Path, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(path)

  @JvmStatic
  fun isAncestorOrSelf(ancestorPath: String, file: VirtualFile): Boolean {
    val a = ancestorPath.trimEnd('/')
    return file.path == a || file.path.startsWith("$a/")
  }
}
