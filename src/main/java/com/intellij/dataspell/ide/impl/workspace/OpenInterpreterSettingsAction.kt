/*
 * Action that opens the Python interpreter settings for a module of the current project. It is
 * visible only when a project exists, and its updates run on a background thread.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.python.PyBundle
import com.jetbrains.python.inspections.interpreter.InterpreterSettingsQuickFix
import com.jetbrains.python.statistics.getModules

class OpenInterpreterSettingsAction: DumbAwareAction(PyBundle.message("python.sdk.popup.interpreter.settings")), DumbAware {
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = e.project != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // The workspace module is preferred; otherwise the first module from `getModules` is used, and
    // `first()` throws if that list is empty.
    val targetModule = WorkspaceUtil.getWorkspaceModule(project) ?: getModules(project).first()
    InterpreterSettingsQuickFix.showPythonInterpreterSettings(project, targetModule)
  }
}
