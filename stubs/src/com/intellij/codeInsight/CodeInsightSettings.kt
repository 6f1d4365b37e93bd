// Stand-in for the IDE host: com.intellij.codeInsight (editing settings of the application, saved in the config folder).
package com.intellij.codeInsight

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import host.App

@State(name = "CodeInsightSettings")
class CodeInsightSettings : PersistentStateComponent<CodeInsightSettings> {
  /** What pasting does to the pasted text: NO_REFORMAT, or 2 (indent the pasted block). */
  @JvmField var REFORMAT_ON_PASTE = 2
  @JvmField var INDENT_TO_CARET_ON_PASTE = false

  override fun getState() = this
  override fun loadState(state: CodeInsightSettings) {}

  companion object {
    const val NO_REFORMAT = 1

    @JvmStatic
    fun getInstance(): CodeInsightSettings = App.getService(CodeInsightSettings::class.java)
  }
}
