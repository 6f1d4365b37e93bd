// Stand-in for the IDE host: com.intellij.platform (attaching folders to a project as modules, opening folders).
package com.intellij.platform

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.PrimaryModuleManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.projectImport.ProjectAttachProcessor
import host.Host
import host.ProjectImpl
import host.ProjectManagerImpl
import kotlinx.coroutines.runBlocking
import java.nio.file.Path

/** Attaches a chosen folder to the open project. */
open class AttachProjectAction : DumbAwareAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = e.project != null && ProjectAttachProcessor.canAttachToProject()
  }

  override fun actionPerformed(e: AnActionEvent) {
    chooseAndAttachToProject(e.project ?: return, ::validateDirectory)
  }

  open fun validateDirectory(project: Project, directory: VirtualFile): Boolean = true

  companion object {
    /** The folder chooser reads a path; a folder that passes [validate] is attached. */
    fun chooseAndAttachToProject(project: Project, validate: (Project, VirtualFile) -> Boolean) {
      Host.print("dialog", "Choose folder")
      val path = Host.ask()?.ifBlank { null } ?: return
      val dir = LocalFileSystem.getInstance().findFileByNioFile(Path.of(path))?.takeIf { it.isDirectory }
                ?: return Host.print("error", "No folder $path")
      if (validate(project, dir)) attachProject(dir, project)
    }

    fun attachProject(file: VirtualFile, project: Project) {
      PlatformProjectOpenProcessor.attachToProject(project, file.toNioPath(), null)
    }
  }
}

interface ModuleAttachListener {
  fun afterAttach(module: Module, primaryModule: Module?, imlFile: Path, tasks: MutableList<suspend () -> Unit>)
}

class PlatformProjectOpenProcessor {
  /**
   * projectToClose and forceOpenInNewFrame are ignored here; IntelliJ's processor uses them to
   * choose the frame and close the old project.
   */
  suspend fun openProjectAsync(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? =
    ProjectManagerImpl.open(virtualFile.toNioPath())

  companion object {
    private val instance = PlatformProjectOpenProcessor()
    fun getInstance() = instance

    /**
     * Makes [projectDir] a new module of [project] (module file in its `.idea` folder), then runs the
     * `com.intellij.moduleAttachListener`s and the tasks they queue.
     */
    fun attachToProject(project: Project, projectDir: Path, callback: ((Project, Module) -> Unit)?): Boolean {
      // callback is ignored in this stub, whereas IntelliJ's attachToProject passes the project
      // and the new module to it.
      val dir = projectDir.toAbsolutePath().normalize()
      val base = dir.fileName.toString()
      val name = generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base$it" }
        .first { ModuleManager.getInstance(project).findModuleByName(it) == null }
      val iml = dir.resolve(".idea/$name.iml")
      val module = (project as ProjectImpl).newModule(name, iml.toString().replace('\\', '/'), dir.toString().replace('\\', '/'))
      Host.print("project", "attached $name at $dir")
      val tasks = mutableListOf<suspend () -> Unit>()
      val primary = PrimaryModuleManager.findPrimaryModule(project)
      for (listener in ExtensionPointName<ModuleAttachListener>("com.intellij.moduleAttachListener").getExtensions(project)) {
        listener.afterAttach(module, primary, iml, tasks)
      }
      runBlocking { tasks.forEach { it() } }
      return true
    }
  }
}
