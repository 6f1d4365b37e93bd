// Stand-in for the IDE host: the text the debugger shows inline for a notebook value.
package com.intellij.jupyter.py.variables.inline

import com.jetbrains.python.debugger.PyDebugValue

object JupyterInlineValueCustomizer {
  fun getTextForValue(value: PyDebugValue): String? = value.type?.let { "{$it: ${value.shape ?: value.value}}" }
}
