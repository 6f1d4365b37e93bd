// Stand-in for the IDE host: the Python code insight settings, saved in the config folder.
package com.jetbrains.python.codeInsight

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import host.App

@State(name = "PyCodeInsightSettings", storages = [Storage("py-code-insight.xml")])
class PyCodeInsightSettings : PersistentStateComponent<PyCodeInsightSettings> {
  var SHOW_IMPORT_POPUP = true

  override fun getState() = this
  override fun loadState(state: PyCodeInsightSettings) {}

  companion object {
    fun getInstance(): PyCodeInsightSettings = App.getService(PyCodeInsightSettings::class.java)
  }
}
