/*
 * Runs the selected cell and moves below it. If the run leaves the caret in place, a new cell is
 * inserted below instead. It acts only when the file already has a console descriptor type. update
 * shows the action with its own text in the editor toolbar, uses the base update for Python files,
 * and disables it elsewhere.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.console.PyExecuteConsoleCustomizer

internal class PythonCellRunSelectBelowAction : PythonCellLinesActionBase(), DSPyFileAction {
  override fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines) {
    DSActionsCollector.logExecutionConsoleType(editor, "PythonCellRunSelectBelowAction")

    // With no backing file there is no descriptor to look up, so the action does nothing.
    val virtualFile = editor.virtualFile ?: return
    when (PyExecuteConsoleCustomizer.instance.getCustomDescriptorType(virtualFile)) {
      // No descriptor type has been chosen for this file yet, so the run is skipped entirely.
      null -> Unit
      DescriptorType.EXISTING, DescriptorType.NEW, DescriptorType.STARTING -> {
        val caretMoved = runSelectedCell(event, editor, cellLines, true)
        // A false result means the run did not move the caret, so the registered insert-cell
        // action gets the same event.
        if (!caretMoved)
          ActionManager.getInstance().getAction("DSPyInsertCellBelowAction").actionPerformed(event)
      }
    }
  }

  override fun update(event: AnActionEvent) {
    when {
      // In the toolbar the action is always visible; only the enabled state depends on
      // isEnabledInToolbar.
      event.place == ActionPlaces.EDITOR_TOOLBAR -> {
        event.presentation.text = DataSpellIdeImplBundle.message("action.PythonRunCellSelectBelowAction.text")
        event.presentation.description = DataSpellIdeImplBundle.message("action.PythonCellRunSelectBelowAction.description")

        event.presentation.setVisible(true)
        event.presentation.setEnabled(isEnabledInToolbar(event))
      }
      hasPythonVirtualFile(event) -> super.update(event)
      else -> {
        // Visibility is left as it is; only the enabled flag is cleared.
        event.presentation.isEnabled = false
      }
    }
  }
}
