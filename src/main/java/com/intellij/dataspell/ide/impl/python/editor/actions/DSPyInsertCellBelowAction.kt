/*
 * Insert-cell-below action for Python files, built on PythonCellLinesActionBase. actionPerformed
 * ignores the editor and cell lines it gets and hands the event to the registered
 * "NotebookInsertRawCellAction". When the event has no Python file, update disables the action and
 * skips the base update.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl

internal class DSPyInsertCellBelowAction : PythonCellLinesActionBase(),
                                                DSPyFileAction {
  override fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines) {
    ActionManager.getInstance().getAction("NotebookInsertRawCellAction").actionPerformed(event)
  }

  override fun update(event: AnActionEvent) {
    if (!hasPythonVirtualFile(event)) {
      event.presentation.isEnabled = false
      return
    }
    super.update(event)
  }
}
