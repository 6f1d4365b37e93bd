/*
 * Runs the selected cell of a Python file after logging the console type used. Its text and
 * description are built from nested bundle messages. Its updater keeps the inherited enabled
 * checks and adds one that requires a Python virtual file in the event.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.jupyter.core.core.impl.actions.JupyterActonUpdater
import com.intellij.jupyter.core.core.impl.actions.NotebookCellLinesActionBase
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl

internal class PythonCellRunAction : NotebookCellLinesActionBase(), DSPyFileAction {
  init {
    templatePresentation.text = DataSpellIdeImplBundle.message("action.PythonCellRunAction.templatePresentation.text", DataSpellIdeImplBundle.message("action.PythonRunCellSelectBelowAction.description"))
    templatePresentation.description = DataSpellIdeImplBundle.message("action.PythonCellRunAction.templatePresentation.description", DataSpellIdeImplBundle.message("action.PythonCellRunAction.description"))
  }

  override fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines) {
    DSActionsCollector.logExecutionConsoleType(editor, "PythonCellRunAction")
    // Passes false where PythonCellRunSelectBelowAction passes true; the returned caret flag is
    // not used here.
    runSelectedCell(event, editor, cellLines, false)
  }

  override fun createActionUpdater(): JupyterActonUpdater {
    return super.createActionUpdater()
            .derive {
              // Is added to the derived updater on top of the providers inherited from the base
              // updater.
              addEnabledProvider { _, e -> hasPythonVirtualFile(e) }
            }
  }
}
