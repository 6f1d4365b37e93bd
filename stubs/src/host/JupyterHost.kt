// Stand-in for the IDE host: the Jupyter plugin's commands (servers, kernel variables), the debugger's inline values
// and the notebook action that inserts a cell below the caret's cell.
package host

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.managed.JupyterRunningServersDirectoryMapper
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConnectionConfig
import com.intellij.jupyter.core.jupyter.server.JupyterManagedServerConfigurationProvider
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener
import com.intellij.jupyter.py.environment.frame.JupyterVarsFrameAccessor
import com.intellij.notebooks.visualization.CellLinesActionBase
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.cellSelectionModel
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerTreeCreator
import com.intellij.xdebugger.impl.inline.InlineValuePopupProvider
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.python.debugger.PyDebugValue
import java.awt.Point
import java.nio.file.Path

object JupyterHost {
  /** Inserts a `#%%` cell below the caret's cell and puts the caret on its first line. */
  class NotebookInsertRawCellAction : CellLinesActionBase() {
    override fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines) {
      val cell = editor.cellSelectionModel?.primarySelectedCell ?: return
      val offset = editor.document.getLineEndOffset(cell.lines.last)
      editor.document.insertString(offset, "\n#%%\n")
      editor.caretModel.moveToOffset(offset + 5)
      Host.print("editor", "${editor.virtualFile?.name} new cell at line ${cell.lines.last + 2}")
    }
  }

  fun install() {
    ActionManager.getInstance().registerAction("NotebookInsertRawCellAction", NotebookInsertRawCellAction())
    ActionManager.getInstance().registerAction("NewJupyterNotebook", object : com.intellij.ide.actions.CreateFileAction() {
      override fun getDefaultExtension() = "ipynb"
    })
    Commands.register("jupyter") { jupyter(it.split(' ')) }
    Commands.register("inline") { inline(it) }
  }

  private fun jupyter(args: List<String>) {
    val project = App.openProjects().firstOrNull() ?: error("no project open")
    val file = LocalFileSystem.getInstance().findFileByNioFile(project.dir.resolve(args[1])) ?: error("no file ${args[1]}")
    val notebook = BackedNotebookVirtualFile.takeBackend(file)
    val servers = JupyterRunningServersDirectoryMapper.instance(project)
    when (args[0]) {
      "start" -> {
        val configs = JupyterConnectionSettingsManager.getInstance().configs
        args.getOrNull(2)?.let { url ->
          configs[file.path] = object : JupyterConnectionConfig { override val id = url }
          return Host.print("jupyter", "${file.name} connected to $url")
        }
        configs.remove(file.path)
        val module = ModuleUtilCore.findModuleForFile(file, project) ?: ModuleManager.getInstance(project).modules.first()
        val info = ExtensionPointName<JupyterManagedServerConfigurationProvider>("com.intellij.jupyter.managedServerConfigurationProvider")
          .extensionList.firstNotNullOfOrNull { it.getJupyterManagedServerConfiguration(module, notebook) }
        val dir = info?.workingDirectory ?: file.parent!!.path
        Host.print("jupyter", "working folder $dir display name ${info?.displayName ?: dir}")
        Host.print("jupyter", "server ${servers.update(file.path, Path.of(dir))} running")
      }
      "stop" -> Host.print("jupyter", "server ${servers.update(file.path, null) ?: "none"} stopped")
      "vars" -> {
        val values = (1..args[2].toInt()).map { PyDebugValue("var$it", "int", "$it", null) }
        JupyterVarsFrameAccessor.variables[file.path] = values.associateBy { it.name }.toMutableMap()
        Host.print("jupyter", "kernel reports ${values.size} variables")
        project.messageBus.syncPublisher(JupyterEnvironmentUpdateListener.TOPIC).onRuntimeEnvironmentUpdate(notebook, values)
      }
      else -> error("jupyter start NOTEBOOK [URL] | stop NOTEBOOK | vars NOTEBOOK N")
    }
  }

  /** `inline NAME TYPE SHAPE`: the debugger shows the value inline in the selected editor and the user clicks it. */
  private fun inline(rest: String) {
    val (name, type) = rest.split(' ')
    val project = App.openProjects().firstOrNull() ?: error("no project open")
    val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: error("no editor")
    val file = editor.virtualFile!!
    val value = PyDebugValue(name, type, null, rest.split(' ', limit = 3).getOrNull(2))
    JupyterVarsFrameAccessor.variables.getOrPut(file.path) { mutableMapOf() }[name] = value
    val node = XValueNodeImpl(name, value)
    val provider = ExtensionPointName<InlineValuePopupProvider>("com.intellij.xdebugger.inlineValuePopupProvider").extensionList
      .firstOrNull { it.accepts(node) } ?: return Host.print("inline", "not accepted")
    val line = editor.document.getLineNumber(editor.caretModel.offset)
    // The session and source position are built directly from the project and file here. In the
    // platform, XDebugSession and XSourcePosition are interfaces, obtained from a running debug
    // process and from the debugger utilities.
    provider.showPopup(node, XDebugSession(project), XSourcePosition(file), XDebuggerTreeCreator(project), editor,
                       Point(0, 16 * (line + 1)), Runnable { Host.print("inline", "hidden") })
  }
}
