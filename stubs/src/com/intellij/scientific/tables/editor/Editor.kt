// Stand-in for the IDE host: the panel a table is shown in.
package com.intellij.scientific.tables.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer
import com.intellij.scientific.tables.api.OutputPsiExpression
import javax.swing.JComponent

class DSTableEditorPanelInfo(val panel: JComponent, editor: Editor, inlineEditorPanelInfo: Any?, parentDisposable: Disposable?,
                             outputPsiExpression: OutputPsiExpression) : Disposable {
  init {
    parentDisposable?.let { Disposer.register(it, this) }
  }

  override fun dispose() {
    panel.removeAll()
  }
}
