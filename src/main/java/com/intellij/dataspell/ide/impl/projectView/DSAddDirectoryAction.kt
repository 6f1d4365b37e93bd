/*
 * Attaches a chosen directory to the open project as a workspace entry. If a module whose guessed
 * directory equals the chosen one already exists, it selects that module in the workspace tool
 * window instead.
 */
package com.intellij.dataspell.ide.impl.projectView

import com.intellij.dataspell.ide.impl.workspace.WorkspaceUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessModuleDir
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.AttachProjectAction
import com.intellij.projectImport.ProjectAttachProcessor
import com.jetbrains.python.statistics.getModules

class DSAddDirectoryAction : AttachProjectAction() {
  override fun update(e: AnActionEvent) {
    // When there is no project, or attaching is not allowed, the action is hidden as well as
    // disabled.
    e.presentation.setEnabledAndVisible(e.project != null && ProjectAttachProcessor.canAttachToProject())
  }

  override fun validateDirectory(project: Project, directory: VirtualFile): Boolean {
    // An already attached directory is selected in the workspace instead of being attached again
    project.getModules().firstOrNull { it.guessModuleDir() == directory }?.let {
      WorkspaceUtil.selectInWorkspaceToolwindow(it)
      return false
    }
    return true
  }
}
