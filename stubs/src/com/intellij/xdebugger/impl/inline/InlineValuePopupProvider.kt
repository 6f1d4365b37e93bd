// Stand-in for the IDE host: what shows a popup when the user clicks an inline debugger value.
package com.intellij.xdebugger.impl.inline

import com.intellij.openapi.editor.Editor
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerTreeCreator
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import java.awt.Point

interface InlineValuePopupProvider {
  fun accepts(xValueNode: XValueNodeImpl): Boolean

  fun showPopup(xValueNode: XValueNodeImpl, session: XDebugSession, position: XSourcePosition, treeCreator: XDebuggerTreeCreator,
                editor: Editor, point: Point, hideRunnable: Runnable?)
}
