// Stand-in for the IDE host: a value the debugger shows.
package com.intellij.xdebugger.frame

abstract class XValue {
  open val evaluationExpression: String? get() = null
}
