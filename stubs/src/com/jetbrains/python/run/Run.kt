// Stand-in for the IDE host: Python run configurations (a script run as a real process) and the console-run script.
package com.jetbrains.python.run

import com.intellij.execution.Executor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.sdk.pythonSdk
import host.Host
import kotlinx.coroutines.launch
import java.io.File

object PythonConfigurationType {
  val isDumbAware = true
}

class PythonRunConfiguration private constructor(val project: Project, var name: String, var scriptName: String,
                                                 var scriptParameters: String, var workingDirectory: String) {
  val type = PythonConfigurationType
  var commandLineAfterwards = false

  fun setShowCommandLineAfterwards(value: Boolean) { commandLineAfterwards = value }

  val parameters: List<String> get() = scriptParameters.split(Regex("\\s+")).filter { it.isNotEmpty() }

  /** Runs the script with the interpreter of its module (else the project's, else `python3`), printing `[run NAME]` lines. */
  fun execute(executor: Executor) {
    val sdk = LocalFileSystem.getInstance().findFileByPath(scriptName)?.let { ModuleUtilCore.findModuleForFile(it, project) }?.let { PythonSdkUtil.findPythonSdk(it) } ?: project.pythonSdk
    val command = listOf(sdk?.homePath?.takeUnless { PythonSdkUtil.isRemote(sdk) } ?: "python3", scriptName) + parameters
    val tag = "run $name"
    Host.scope.launch(Host.io) {
      try {
        val process = ProcessBuilder(command).directory(File(workingDirectory.ifEmpty { "." })).redirectErrorStream(true).start()
        process.inputStream.bufferedReader().forEachLine { Host.print(tag, it) }
        Host.print(tag, "Process finished with exit code ${process.waitFor()}")
        if (commandLineAfterwards) Host.print(tag, "command line: ${command.joinToString(" ")}")
      }
      catch (e: java.io.IOException) {
        Host.print("error", "$tag: ${e.message}")
      }
    }
  }

  companion object {
    private val CONFIGURATIONS = Key.create<MutableMap<String, PythonRunConfiguration>>("python.run.configurations")

    /** The project's configuration for the script, made on first request and kept (with its edits) for the project. */
    @Synchronized
    fun forScript(project: Project, file: VirtualFile): PythonRunConfiguration {
      val all = CONFIGURATIONS[project] ?: mutableMapOf<String, PythonRunConfiguration>().also { CONFIGURATIONS[project] = it }
      return all.getOrPut(file.path) { PythonRunConfiguration(project, file.name.substringBeforeLast('.'), file.path, "", file.parent?.path ?: "") }
    }
  }
}

object PythonConsoleScripts {
  /** Code that runs the script in a console: its folder as working folder, its arguments in sys.argv, its globals the console's. */
  fun buildScriptWithConsoleRun(config: PythonRunConfiguration): String {
    fun lit(s: String) = "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'"
    val script = lit(config.scriptName)
    return listOf("import os, sys",
                  "os.chdir(${lit(config.workingDirectory)})",
                  "sys.argv = ${(listOf(config.scriptName) + config.parameters).joinToString(", ", "[", "]") { lit(it) }}",
                  "__file__ = $script",
                  "exec(compile(open($script).read(), $script, 'exec'))").joinToString("\n")
  }
}
