// Stand-in for the IDE host: a console view; its execution editor carries EXECUTION_EDITOR_KEY.
package com.intellij.execution.console

import com.intellij.openapi.util.Key

interface LanguageConsoleView {
  companion object {
    val EXECUTION_EDITOR_KEY = Key.create<Boolean>("EXECUTION_EDITOR_KEY")
  }
}
