// Stand-in for the IDE host: com.intellij.codeInsight.folding (folding settings, saved in the config folder).
package com.intellij.codeInsight.folding

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import host.App

@State(name = "CodeFoldingSettings")
class CodeFoldingSettings : PersistentStateComponent<CodeFoldingSettings> {
  @JvmField var COLLAPSE_IMPORTS = true

  override fun getState() = this
  override fun loadState(state: CodeFoldingSettings) {}

  companion object {
    @JvmStatic
    fun getInstance(): CodeFoldingSettings = App.getService(CodeFoldingSettings::class.java)
  }
}
