/*
 * Shared helpers behind the cell actions for Python files. isEnabledInToolbar and
 * hasPythonVirtualFile decide whether an action is available. runSelectedCell and runAll read the
 * run configuration from the action's data context through PyExecuteConsoleCustomizer, then send
 * trimmed cell text to PyExecuteInConsole. runSelectedCell sends only the primary selected cell
 * and may then move the caret to the next cell. runAll sends every given interval as a list of
 * code blocks in a single call.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.cellSelectionModel
import com.intellij.notebooks.visualization.context.NotebookDataContext
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.jetbrains.python.PythonFileType
import com.jetbrains.python.actions.PyExecuteInConsole
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.console.PyExecuteConsoleCustomizer
import com.jetbrains.python.run.PythonRunConfiguration
import kotlin.math.min

internal fun isEnabledInToolbar(event: AnActionEvent): Boolean {
  val editor = event.getData(CommonDataKeys.EDITOR) ?: return false
  if (!NotebookCellLines.hasSupport(editor)) {
    return false
  }
  val virtualFile = (editor as? EditorImpl)?.virtualFile ?: return false
  // The when covers every DescriptorType constant plus null, so any descriptor type enables the
  // action and only a missing one disables it.
  return when (PyExecuteConsoleCustomizer.getInstance().getCustomDescriptorType(virtualFile)) {
    DescriptorType.NEW, DescriptorType.EXISTING, DescriptorType.STARTING -> true
    null -> false
  }
}

/**
 * Returns true only when selectNext is set and a following cell exists, after the caret has moved
 * there; the cell is executed in either case.
 */
internal fun runSelectedCell(e: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines, selectNext: Boolean): Boolean {
  val cellSelectionModel = editor.cellSelectionModel ?: return false
  val selectedCell = cellSelectionModel.primarySelectedCell ?: return false
  val customizer = PyExecuteConsoleCustomizer.getInstance()
  val runSettings = customizer.getContextConfig(e.dataContext)
  executeIntervalInConsole(selectedCell, editor, runSettings)

  val selectedCellIndex = selectedCell.ordinal
  // For the last cell, getOrNull yields null, so the caret stays where it is and the result is
  // false.
  val nextCell = cellLines.intervals.getOrNull(selectedCellIndex + 1)
  if (selectNext && nextCell != null) {
    val offset = editor.document.getLineStartOffset(min(nextCell.firstContentLine, nextCell.lines.last()))
    editor.caretModel.moveToOffset(offset)
    editor.scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
    return true
  } else {
    return false
  }
}

private fun executeIntervalInConsole(interval: NotebookCellLines.Interval, editor: EditorImpl, config: PythonRunConfiguration?) {
  val project = editor.project ?: return
  // Whitespace at both ends of the cell text is removed before the text is sent.
  val codeText = interval.getContentText(editor.document).trim()
  PyExecuteInConsole.executeCodeInConsole(
    project,
    codeText,
    editor, true, false,
    false,
    config
  )
}

internal fun hasPythonVirtualFile(event: AnActionEvent): Boolean {
  val notebookEditor = NotebookDataContext.getNotebookEditor(event.dataContext) ?: return false
  val virtualFile = notebookEditor.virtualFile ?: return false
  return FileTypeRegistry.getInstance().isFileOfType(virtualFile, PythonFileType.INSTANCE)
}

internal fun runAll(e: AnActionEvent, editor: EditorImpl, cellLines: List<NotebookCellLines.Interval>) {
  val project = e.project ?: return
  val customizer = PyExecuteConsoleCustomizer.getInstance()
  val context = e.dataContext
  val runSettings = customizer.getContextConfig(context)
  executeIntervalsInConsole(cellLines, project, editor, runSettings)
}

private fun executeIntervalsInConsole(
  intervals: List<NotebookCellLines.Interval>,
  project: Project,
  editor: EditorImpl,
  config: PythonRunConfiguration?
) {
  // Builds one trimmed code block per interval, in list order.
  val codeBlocks = intervals.map { it.getContentText(editor.document).trim() }
  PyExecuteInConsole.executeCodeInConsole(
    project,
    codeBlocks,
    editor, true, false,
    false,
    config
  )
}
