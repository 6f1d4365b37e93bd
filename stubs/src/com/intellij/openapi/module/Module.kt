// Stand-in for the IDE host: com.intellij.openapi.module (modules and where they lie).
package com.intellij.openapi.module

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

interface Module : UserDataHolder {
  val name: String
  val project: Project
  /** The module file: `<folder>/.idea/<name>.iml` for a folder with an .idea folder, else `<folder>/<name>.iml`. */
  val moduleFilePath: String
}

abstract class ModuleManager {
  abstract val modules: Array<Module>
  abstract fun findModuleByName(name: String): Module?

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }
}

object ModuleUtilCore {
  @JvmStatic
  fun findModuleForFile(file: VirtualFile, project: Project): Module? = ProjectFileIndex.getInstance(project).getModuleForFile(file)

  @JvmStatic
  fun getModuleDirPath(module: Module): String = Path.of(module.moduleFilePath).parent.toString()
}

object ModuleUtil {
  @JvmStatic
  fun findModuleForFile(file: VirtualFile, project: Project): Module? = ModuleUtilCore.findModuleForFile(file, project)
}

/** Which module the IDE treats as the project's main one; the first registered manager decides. */
abstract class PrimaryModuleManager {
  abstract fun getPrimaryModule(project: Project): Module?

  companion object {
    val EP_NAME = ExtensionPointName<PrimaryModuleManager>("com.intellij.primaryModuleManager")

    @JvmStatic
    fun findPrimaryModule(project: Project): Module? = EP_NAME.extensionList.firstNotNullOfOrNull { it.getPrimaryModule(project) }
  }
}
