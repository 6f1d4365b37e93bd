/*
 * Action that runs every cell of a Python file in the console. actionPerformed logs the console
 * type under the id DSPyCellRunAllAction, then passes all of cellLines' intervals to runAll.
 * update shortens the text in the editor toolbar and disables the action when the notebook editor
 * has no Python file. Otherwise it defers to the base class update.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl

internal class DSPyCellRunAllAction : PythonCellLinesActionBase(), DSPyFileAction {
  init {
    // The template text inserts the run-all label into a shared cell-run message.
    templatePresentation.setText(DataSpellIdeImplBundle.message("action.PythonCellRunAction.templatePresentation.text",
                                                                DataSpellIdeImplBundle.message("action.DSPyCellRunAllAction.text")))
    templatePresentation.setDescription(DataSpellIdeImplBundle.message("action.DSPyCellRunAllAction.description"))
  }

  override fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines) {
    // Without a file behind the editor, nothing is logged or run.
    editor.virtualFile ?: return
    DSActionsCollector.logExecutionConsoleType(editor, actionId = "DSPyCellRunAllAction")
    runAll(event, editor, cellLines.intervals)
  }

  override fun update(event: AnActionEvent) {
    if (event.place == ActionPlaces.EDITOR_TOOLBAR) {
      event.presentation.setText(DataSpellIdeImplBundle.message("action.DSPyCellRunAllAction.text"))
    }
    if (!hasPythonVirtualFile(event)) {
      event.presentation.isEnabled = false
      return
    }
    super.update(event)
  }
}
