// Stand-in for the IDE host: a Python value the debugger shows: name, type, value text and shape (e.g. `(100, 5)`).
package com.jetbrains.python.debugger

import com.intellij.xdebugger.frame.XValue

class PyDebugValue(val name: String, val type: String?, val value: String?, val shape: String?) : XValue() {
  override val evaluationExpression: String? get() = name
}
