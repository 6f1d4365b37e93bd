/*
 * Shows a debugger inline value as a table popup when the value has a shape that can be parsed.
 * accepts filters nodes by their PyDebugValue shape and inline text. showPopup evaluates the
 * node's expression again in the Jupyter frame, registers the result with DSTableDataManager on an
 * IO thread, and sizes the popup from the parsed shape. The registration id is held in a future
 * that the popup's close listener shares, and that listener removes the data and disposes the
 * panel info.
 */
package com.intellij.dataspell.ide.impl.jupyter.inline

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.environment.frame.JupyterVarsFrameAccessor
import com.intellij.jupyter.py.variables.inline.JupyterInlineValueCustomizer
import com.intellij.jupyter.tables.JupyterTableCommandExecutorFactory
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.scientific.py.tables.util.getDSTableDataType
import com.intellij.scientific.tables.DSTableDataManager
import com.intellij.scientific.tables.api.DSTableOutputData
import com.intellij.scientific.tables.api.DSTableText
import com.intellij.scientific.tables.api.DataId
import com.intellij.scientific.tables.api.OutputPsiExpression
import com.intellij.scientific.tables.editor.DSTableEditorPanelInfo
import com.intellij.scientific.tables.utils.launchIO
import com.intellij.ui.awt.RelativePoint
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerTreeCreator
import com.intellij.xdebugger.impl.inline.InlineValuePopupProvider
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.python.PyElementTypes
import com.jetbrains.python.debugger.PyDebugValue
import java.awt.Dimension
import java.awt.Point
import java.util.concurrent.CompletableFuture
import kotlin.text.Regex

/**
 * Captures the first and second numbers of a tuple such as "(100, 5)"; the second group may be
 * empty, as in "(100,)".
 */
private val SHAPE_PATTERN = Regex("\\((\\d+),\\W?(\\d*)\\)")

class DSInlineValuePopupProvider : InlineValuePopupProvider {

  // A node qualifies only if its value is a PyDebugValue whose shape parses and for which
  // JupyterInlineValueCustomizer gives text; any other value yields false.
  override fun accepts(xValueNode: XValueNodeImpl): Boolean =
      (xValueNode.valueContainer as? PyDebugValue)?.let { value ->
        getTableDimension(value) != null && JupyterInlineValueCustomizer.getTextForValue(value) != null
      } ?: false

  override fun showPopup(xValueNode: XValueNodeImpl,
                         session: XDebugSession,
                         position: XSourcePosition,
                         treeCreator: XDebuggerTreeCreator,
                         editor: Editor,
                         point: Point,
                         hideRunnable: Runnable?) {
    val notebookFile = BackedNotebookVirtualFile.takeBackend(position.file)
    val project = session.project
    val frameAccessor = JupyterVarsFrameAccessor(project, notebookFile)
    val dataFrame = frameAccessor.evaluate((xValueNode.valueContainer as XValue).evaluationExpression, false, false)

    // Returns without showing anything when the evaluated value has no table data type.
    val tableDataType = dataFrame.getDSTableDataType() ?: return

    val commandExecutor = JupyterTableCommandExecutorFactory.getJupyterTableCommandExecutor(project, notebookFile, null, editor as EditorImpl)
    val tableEditorPanel = SimpleToolWindowPanel(true)
    val editorPanelInfo = DSTableEditorPanelInfo(
        panel = tableEditorPanel,
        editor = editor,
        inlineEditorPanelInfo = null,
        parentDisposable = null,
        outputPsiExpression = OutputPsiExpression(dataFrame.name, PyElementTypes.REFERENCE_EXPRESSION)
    )
    // A null node name becomes an empty string for the second argument.
    val tableData = DSTableOutputData(xValueNode.name, xValueNode.name ?: "", DSTableText("", ""), tableDataType)
    // Completed by the IO launch below; closing the popup removes the data once it is registered.
    val dataId = CompletableFuture<DataId>()
    // Registration runs off the calling thread, so the popup can be shown before the id exists.
    launchIO {
      dataId.complete(DSTableDataManager.getInstance(project).addNewTableData(project, commandExecutor, tableData, editorPanelInfo, true))
    }

    // Fit the popup to at most 10 visible columns and 10 visible rows
    getTableDimension(dataFrame)?.let {
      // With 5 columns and 100 rows this gives width max(470, 250) = 470 and height 124 + 12 * 24
      // = 412; with 20 columns the width is 10 * 50 = 500.
      tableEditorPanel.preferredSize = Dimension(470.coerceAtLeast(it.width.coerceAtMost(10) * 50),
                                                 124 + (2 + it.height.coerceAtMost(10)) * 24)
    }

    var builder = JBPopupFactory.getInstance().createComponentPopupBuilder(tableEditorPanel, tableEditorPanel)
    if (hideRunnable != null) {
      // Returning true lets the cancel go ahead after the caller's hide action runs.
      builder = builder.setCancelCallback {
        hideRunnable.run()
        return@setCancelCallback true
      }
    }

    val popup = builder.setCancelOnClickOutside(true).createPopup()
    popup.addListener(object : JBPopupListener {
      override fun onClosed(event: LightweightWindowEvent) {
        dataId.thenAccept {
          DSTableDataManager.getInstance(project).removeData(it)
        }
        // Disposal happens at once, while data removal waits for the future to complete.
        Disposer.dispose(editorPanelInfo)
      }
    })
    DsPopupTableInvocationCollector.logInvokePopupTable()
    popup.show(RelativePoint(editor.contentComponent, point))
  }

  // Width comes from the second shape number and height from the first: "(100, 5)" gives 5 by 100,
  // "(100,)" gives 1 by 100, and a missing or unmatched shape gives null.
  private fun getTableDimension(value: PyDebugValue): Dimension? {
    return SHAPE_PATTERN.find(value.shape ?: return null)
          ?.let { Dimension(it.groupValues[2].ifEmpty { "1" }.toInt(), it.groupValues[1].toInt()) }
  }

}
