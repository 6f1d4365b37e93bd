// Stand-in for the IDE host: com.intellij.projectImport (attaching and opening projects).
package com.intellij.projectImport

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile

object ProjectAttachProcessor {
  fun canAttachToProject(): Boolean = true
}

/** Opens a file as a project (`com.intellij.projectOpenProcessor`). */
abstract class ProjectOpenProcessor {
  abstract fun getName(): String
  abstract fun canOpenProject(file: VirtualFile): Boolean
  abstract fun isProjectFile(file: VirtualFile): Boolean

  /** [Messages.NO] opens without asking; anything else makes the host ask the user first. */
  abstract fun askConfirmationForOpeningProject(file: VirtualFile, project: Project?): Int

  abstract suspend fun openProjectAsync(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project?

  companion object {
    val EP_NAME = ExtensionPointName<ProjectOpenProcessor>("com.intellij.projectOpenProcessor")
  }
}
