// Stand-in for the IDE host: a value's node in the debugger tree.
package com.intellij.xdebugger.impl.ui.tree.nodes

import com.intellij.xdebugger.frame.XValue

class XValueNodeImpl(val name: String?, val valueContainer: XValue)
