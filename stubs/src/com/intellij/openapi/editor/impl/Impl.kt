// Stand-in for the IDE host: com.intellij.openapi.editor.impl (the text editor, its document and header).
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ScrollingModel
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.JPanel

open class EditorHeaderComponent : JPanel()

class DocumentImpl(text: String) : UserDataHolderBase(), Document {
  private val chars = StringBuilder(text)
  var isModified = false

  override val text: String get() = chars.toString()
  override val textLength get() = chars.length
  override val lineCount get() = lineStarts().size

  private fun lineStarts(): List<Int> = listOf(0) + chars.indices.filter { chars[it] == '\n' }.map { it + 1 }

  override fun getLineNumber(offset: Int) = lineStarts().indexOfLast { it <= offset }.coerceAtLeast(0)
  override fun getLineStartOffset(line: Int) = lineStarts()[line]
  override fun getLineEndOffset(line: Int) = lineStarts().getOrNull(line + 1)?.minus(1) ?: chars.length

  /**
   * Inserts without the write-action check that the platform's DocumentImpl makes.
   */
  override fun insertString(offset: Int, s: CharSequence) {
    chars.insert(offset, s)
    isModified = true
  }
}

class EditorImpl(override val document: Document, override val project: Project?, override val virtualFile: VirtualFile?) :
  UserDataHolderBase(), EditorEx {
  override val caretModel = CaretModel(document)
  override val scrollingModel = ScrollingModel(this)

  /** Paints the document's lines. */
  override val contentComponent: JComponent = object : JComponent() {
    override fun getPreferredSize() = Dimension(640, 16 * document.lineCount + 8)
    override fun paintComponent(g: Graphics) {
      g.color = Color.WHITE
      g.fillRect(0, 0, width, height)
      g.color = Color.BLACK
      document.text.lines().forEachIndexed { i, line -> g.drawString(line, 4, 16 * (i + 1)) }
    }
  }

  override val component: JComponent = JPanel(BorderLayout()).also { it.add(contentComponent, BorderLayout.CENTER) }
  override var permanentHeaderComponent: JComponent? = null
  override var headerComponent: JComponent? = null
    set(value) {
      field?.let { component.remove(it) }
      field = value
      value?.let { component.add(it, BorderLayout.NORTH) }
    }
}
