// Stand-in for the IDE host: com.intellij.openapi.editor (editors, documents, caret and scrolling).
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import host.Host
import javax.swing.JComponent

interface Editor : UserDataHolder {
  val document: Document
  val project: Project?
  val virtualFile: VirtualFile?
  val caretModel: CaretModel
  val scrollingModel: ScrollingModel
  val contentComponent: JComponent
  /** The whole editor: its header above its content. */
  val component: JComponent
}

/** Text with lines; a line ends with `\n`, so text ending in `\n` has an empty last line. */
interface Document : UserDataHolder {
  val text: String
  val textLength: Int
  val lineCount: Int
  fun getLineNumber(offset: Int): Int
  fun getLineStartOffset(line: Int): Int
  fun getLineEndOffset(line: Int): Int
  fun insertString(offset: Int, s: CharSequence)
}

class CaretModel(private val document: Document) {
  var offset = 0
    private set

  fun moveToOffset(offset: Int) { this.offset = offset.coerceIn(0, document.textLength) }
}

enum class ScrollType { MAKE_VISIBLE }

/** Scrolling shows the caret's line: the stand-in prints it. */
class ScrollingModel(private val editor: Editor) {
  fun scrollToCaret(scrollType: ScrollType) =
    Host.print("editor", "${editor.virtualFile?.name} caret at line ${editor.document.getLineNumber(editor.caretModel.offset) + 1}")
}
