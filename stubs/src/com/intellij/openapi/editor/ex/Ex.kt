// Stand-in for the IDE host: com.intellij.openapi.editor.ex (editor headers, editor settings).
package com.intellij.openapi.editor.ex

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.editor.Editor
import host.App
import javax.swing.JComponent

interface EditorEx : Editor {
  /** The header shown above the content. */
  var headerComponent: JComponent?
  /** The header the editor keeps; the stand-in only remembers it. */
  var permanentHeaderComponent: JComponent?
}

/** Editor settings of the application, saved in the config folder. */
@State(name = "EditorSettings")
class EditorSettingsExternalizable : PersistentStateComponent<EditorSettingsExternalizable> {
  var isVirtualSpace = true

  override fun getState() = this
  override fun loadState(state: EditorSettingsExternalizable) {}

  companion object {
    @JvmStatic
    fun getInstance(): EditorSettingsExternalizable = App.getService(EditorSettingsExternalizable::class.java)
  }
}
