/*
 * Action that asks PyExecuteInConsole to run null code text in the console for the event's project
 * and editor. The editor may be null, and without a project nothing happens.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.python.actions.PyExecuteInConsole

class DSOpenConsoleAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val editor = e.getData(CommonDataKeys.EDITOR)
    val project = e.project ?: return
    PyExecuteInConsole.executeCodeInConsole(project, null, editor, true, false, true, null)
  }
}
