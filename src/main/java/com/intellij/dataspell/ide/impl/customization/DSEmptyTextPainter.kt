/*
 * Paints the hint text of an empty editor area: it keeps the actions the base class advertises and
 * then appends one more entry, a notebook-opening title from the bundle shown with the OpenFile
 * shortcut.
 */
package com.intellij.dataspell.ide.impl.customization

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.fileEditor.impl.EditorEmptyTextPainter
import com.intellij.util.ui.UIUtil
import javax.swing.JComponent

class DSEmptyTextPainter : EditorEmptyTextPainter() {

  override fun advertiseActions(splitters: JComponent, painter: UIUtil.TextPainter) {
    super.advertiseActions(splitters, painter)
    val openFileShortcutText = getActionShortcutText("OpenFile")
    appendAction(painter, DataSpellIdeImplBundle.message("editor.empty.open.notebook.action.title"), openFileShortcutText)
  }
}
