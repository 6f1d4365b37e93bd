// Stand-in for the IDE host: com.intellij.openapi.fileTypes (file types by extension, ignored names).
package com.intellij.openapi.fileTypes

import com.intellij.openapi.vfs.VirtualFile
import host.App

/** A file type is known by its default extension. */
interface FileType {
  val name: String
  val defaultExtension: String
}

open class FileTypeRegistry {
  fun isFileOfType(file: VirtualFile, type: FileType): Boolean = file.extension.equals(type.defaultExtension, ignoreCase = true)

  companion object {
    @JvmStatic
    fun getInstance(): FileTypeRegistry = FileTypeManager.getInstance()
  }
}

open class FileTypeManager : FileTypeRegistry() {
  private val ignored = listOf(".git", ".svn", ".hg", "CVS", "__pycache__", ".DS_Store", "*.pyc", "*~")

  fun isFileIgnored(name: String): Boolean = ignored.any { if (it.startsWith("*")) name.endsWith(it.drop(1)) else name == it }

  companion object {
    @JvmStatic
    fun getInstance(): FileTypeManager = App.getService(FileTypeManager::class.java)
  }
}
