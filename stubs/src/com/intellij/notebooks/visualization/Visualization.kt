// Stand-in for the IDE host: cells of an editor (line ranges between `#%%` marker lines), the cell holding the caret,
// and the base of cell actions.
package com.intellij.notebooks.visualization

import com.intellij.notebooks.ui.visualization.NotebookEditorAppearance
import com.intellij.notebooks.visualization.context.NotebookDataContext
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.Key

class NotebookCellLines(private val document: Document) {
  /** A cell: its [lines] from its marker line (if any) to the line before the next marker; content starts after the marker. */
  class Interval(val ordinal: Int, val lines: IntRange, val firstContentLine: Int) {
    fun getContentText(document: Document): String = textLines(document).subList(firstContentLine, lines.last + 1).joinToString("\n")
  }

  val intervals: List<Interval>
    get() {
      val text = textLines(document)
      val starts = text.indices.filter { it == 0 || MARKER.matches(text[it]) }
      return starts.mapIndexed { n, s ->
        Interval(n, s until (starts.getOrNull(n + 1) ?: text.size), if (MARKER.matches(text[s])) s + 1 else s)
      }
    }

  companion object {
    private val MARKER = Regex("\\s*#\\s*%%.*")
    internal val KEY = Key.create<NotebookCellLines>("NotebookCellLines")
    private fun textLines(document: Document) = document.text.split('\n')

    fun hasSupport(editor: Editor): Boolean = editor.getUserData(KEY) != null

    fun get(editor: Editor): NotebookCellLines = editor.getUserData(KEY) ?: error("No cell support in $editor")
  }
}

object NotebookCellLinesProvider {
  fun install(editor: Editor) = editor.putUserData(NotebookCellLines.KEY, NotebookCellLines(editor.document))
}

class NotebookCellSelectionModel(private val editor: Editor) {
  /** The cell that holds the caret. */
  val primarySelectedCell: NotebookCellLines.Interval?
    get() {
      val line = editor.document.getLineNumber(editor.caretModel.offset)
      return NotebookCellLines.get(editor).intervals.firstOrNull { line in it.lines }
    }
}

val Editor.cellSelectionModel: NotebookCellSelectionModel?
  get() = if (NotebookCellLines.hasSupport(this)) NotebookCellSelectionModel(this) else null

interface NotebookEditorAppearanceProvider {
  fun create(editor: Editor): NotebookEditorAppearance?
}

/** A cell action: enabled in an editor with cell support, where it runs on that editor's cells. */
abstract class CellLinesActionBase : DumbAwareAction() {
  override fun update(event: AnActionEvent) {
    event.presentation.isEnabled = NotebookDataContext.getNotebookEditor(event.dataContext)?.let { NotebookCellLines.hasSupport(it) } == true
  }

  override fun actionPerformed(event: AnActionEvent) {
    val editor = NotebookDataContext.getNotebookEditor(event.dataContext) ?: return
    if (NotebookCellLines.hasSupport(editor)) actionPerformed(event, editor, NotebookCellLines.get(editor))
  }

  abstract fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines)
}
