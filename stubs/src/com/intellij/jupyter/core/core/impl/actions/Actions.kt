// Stand-in for the IDE host: the Jupyter plugin's cell actions, enabled by a list of conditions.
package com.intellij.jupyter.core.core.impl.actions

import com.intellij.notebooks.visualization.CellLinesActionBase
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.context.NotebookDataContext
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl

/** Enables an action in an editor when every condition holds. */
class JupyterActonUpdater(private val conditions: List<(EditorImpl, AnActionEvent) -> Boolean>) {
  fun isEnabled(editor: EditorImpl, event: AnActionEvent) = conditions.all { it(editor, event) }

  fun derive(build: Builder.() -> Unit) = JupyterActonUpdater(Builder(conditions.toMutableList()).apply(build).conditions)

  class Builder(val conditions: MutableList<(EditorImpl, AnActionEvent) -> Boolean>) {
    fun addEnabledProvider(condition: (EditorImpl, AnActionEvent) -> Boolean) { conditions += condition }
  }
}

abstract class NotebookCellLinesActionBase : CellLinesActionBase() {
  private val updater by lazy { createActionUpdater() }

  open fun createActionUpdater() = JupyterActonUpdater(listOf { editor, _ -> NotebookCellLines.hasSupport(editor) })

  override fun update(event: AnActionEvent) {
    event.presentation.isEnabled = NotebookDataContext.getNotebookEditor(event.dataContext)?.let { updater.isEnabled(it, event) } == true
  }
}
