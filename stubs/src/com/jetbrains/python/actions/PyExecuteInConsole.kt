// Stand-in for the IDE host: running code in a Python console, consulting the execute-console customizer for the editor's file.
package com.jetbrains.python.actions

import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.console.PyConsoleCustomizer
import com.jetbrains.python.console.PyExecuteConsoleCustomizer
import com.jetbrains.python.console.PydevConsoleRunner
import com.jetbrains.python.console.PythonConsoleView
import com.jetbrains.python.console.consoles
import com.jetbrains.python.run.PythonRunConfiguration
import host.Host
import kotlinx.coroutines.launch

object PyExecuteInConsole {
  /**
   * canUseDebugConsole and config are ignored by both overloads here; the plugin uses them to
   * choose a debug console and to set up a new console from the run configuration.
   */
  fun executeCodeInConsole(project: Project, commandText: String?, editor: Editor?, canUseExistingConsole: Boolean,
                           canUseDebugConsole: Boolean, requestFocus: Boolean, config: PythonRunConfiguration?) =
    execute(project, listOfNotNull(commandText), editor, canUseExistingConsole, requestFocus)

  fun executeCodeInConsole(project: Project, commandTexts: List<String>, editor: Editor?, canUseExistingConsole: Boolean,
                           canUseDebugConsole: Boolean, requestFocus: Boolean, config: PythonRunConfiguration?) =
    execute(project, commandTexts, editor, canUseExistingConsole, requestFocus)

  fun getAllRunningConsoles(project: Project?): List<RunContentDescriptor> =
    consoles.filter { it.isRunning && (project == null || it.project == project) }.map { it.descriptor }

  private fun execute(project: Project, codes: List<String>, editor: Editor?, canUseExistingConsole: Boolean, requestFocus: Boolean) {
    if (requestFocus) com.intellij.openapi.wm.ToolWindowManager.getInstance(project).getToolWindow("Python Console")?.show()
    val file = editor?.virtualFile
    val customizer = PyExecuteConsoleCustomizer.getInstance()
    val module = file?.let { ModuleUtilCore.findModuleForFile(it, project) }
    if (file != null && customizer.isCustomDescriptorSupported(file)) {
      when (customizer.getCustomDescriptorType(file)) {
        DescriptorType.EXISTING -> {
          val descriptor = customizer.getExistingDescriptor(file)
          consoles.firstOrNull { it.descriptor === descriptor && it.isRunning }?.let { console -> return codes.forEach(console::send) }
          return start(project, module, codes, file)
        }
        DescriptorType.STARTING -> if (codes.ifEmpty { listOf(null) }.all { customizer.isConsoleStarting(file, it) }) return
        DescriptorType.NEW -> return start(project, module, codes, file)
        null -> {}
      }
    }
    val existing = if (canUseExistingConsole) consoles.lastOrNull { it.isRunning && it.project == project } else null
    if (existing != null) codes.forEach(existing::send) else start(project, module, codes, null)
  }

  /** Starts a console in the module the console customizers choose; for a file, its customizer follows the start. */
  internal fun start(project: Project, contextModule: Module?, codes: List<String>, file: VirtualFile?) {
    val customizer = PyExecuteConsoleCustomizer.getInstance()
    val module = PyConsoleCustomizer.EP_NAME.extensionList.firstNotNullOfOrNull { it.guessConsoleModule(project, contextModule) }
                 ?: contextModule ?: ModuleManager.getInstance(project).modules.firstOrNull()
    val runner = PydevConsoleRunner(project, module)
    file?.let { customizer.notifyRunnerStart(it, runner) }
    runner.addConsoleListener { view ->
      view as PythonConsoleView
      file?.let { customizer.updateDescriptor(it, DescriptorType.EXISTING, view.descriptor) }
      codes.forEach(view::send)
    }
    Host.scope.launch(Host.io) {
      try {
        runner.run()
      }
      catch (e: java.io.IOException) {
        Host.print("error", "Python console: ${e.message}")
        file?.let { customizer.updateDescriptor(it, DescriptorType.NEW, null) }
      }
    }
  }
}
