// Stand-in for the IDE host: Python consoles (real `python3 -i` processes), their runner, options and customizers.
package com.jetbrains.python.console

import com.intellij.execution.console.LanguageConsoleView
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.run.PythonRunConfiguration
import com.jetbrains.python.sdk.baseDir
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.sdk.pythonSdk
import host.Host
import host.ProjectLevel
import java.io.File
import java.nio.file.Files
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

enum class DescriptorType { NEW, EXISTING, STARTING }

interface PyCodeExecutor {
  fun executeCode(code: String?, editor: Editor?)
}

interface PyConsoleCustomizer {
  fun guessConsoleModule(project: Project, contextModule: Module?): Module? = null

  companion object {
    val EP_NAME = ExtensionPointName<PyConsoleCustomizer>("Pythonid.pyConsoleCustomizer")
  }
}

/** How the Python plugin runs code of a file in a console; the registered customizer, else one that customizes nothing. */
interface PyExecuteConsoleCustomizer {
  fun isCustomDescriptorSupported(virtualFile: VirtualFile): Boolean = false
  fun getCustomDescriptorType(virtualFile: VirtualFile): DescriptorType? = null
  fun getExistingDescriptor(virtualFile: VirtualFile): RunContentDescriptor? = null
  fun updateDescriptor(virtualFile: VirtualFile, type: DescriptorType, descriptor: RunContentDescriptor?) {}
  fun descriptorNameUpdated(descriptor: RunContentDescriptor, newName: String) {}
  fun getDescriptorName(descriptor: RunContentDescriptor): String = descriptor.displayName
  fun getContextConfig(dataContext: DataContext): PythonRunConfiguration? = null
  fun isConsoleStarting(virtualFile: VirtualFile?, commandText: String?): Boolean = false
  fun notifyRunnerStart(virtualFile: VirtualFile, runner: PydevConsoleRunner) {}
  fun isHorizontalAndUnitedToolbar(): Boolean = false
  fun notifySciCellGutterExecuted(editor: EditorImpl, actionId: String) {}

  companion object {
    private val NONE = object : PyExecuteConsoleCustomizer {}

    fun getInstance(): PyExecuteConsoleCustomizer =
      ExtensionPointName<PyExecuteConsoleCustomizer>("Pythonid.pyExecuteConsoleCustomizer").extensionList.firstOrNull() ?: NONE

    @get:JvmName("instance")
    val instance: PyExecuteConsoleCustomizer get() = getInstance()
  }
}

@ProjectLevel
@State(name = "PyConsoleOptionsProvider", storages = [Storage("py-console-options.xml")])
class PyConsoleOptions : PersistentStateComponent<PyConsoleOptions> {
  var isCommandQueueEnabled = false

  override fun getState() = this
  /**
   * In this stub the saved state is ignored, so isCommandQueueEnabled starts as false on each
   * load, unlike the Python plugin, whose loadState copies the stored options in.
   */
  override fun loadState(state: PyConsoleOptions) {}

  companion object {
    fun getInstance(project: Project): PyConsoleOptions = project.getService(PyConsoleOptions::class.java)
  }
}

object PyConsoleUtil {
  /** Set on the virtual file of a console's editor. */
  val PYTHON_CONSOLE_DATA = Key.create<Any>("python.console.data")
}

object PydevConsoleRunnerUtil {
  fun isConsoleView(file: VirtualFile): Boolean = PyConsoleUtil.PYTHON_CONSOLE_DATA[file] != null
}

/** A running console: a `python -i` process whose output lines print as `[console NAME] …`; code sent waits for its output. */
class PythonConsoleView internal constructor(val project: Project, val name: String, private val process: Process) : LanguageConsoleView, PyCodeExecutor {
  val descriptor = RunContentDescriptor(name, ProcessHandler())
  val isRunning get() = process.isAlive
  private val stdin = process.outputStream.bufferedWriter()
  @Volatile private var waiting: Pair<String, CompletableFuture<Unit>>? = null
  private var count = 0

  init {
    thread(isDaemon = true, name = "console $name") {
      process.inputStream.bufferedReader().forEachLine { line ->
        val w = waiting
        if (w != null && line.endsWith(w.first)) {
          line.removeSuffix(w.first).takeIf { it.isNotEmpty() }?.let { Host.print("console $name", it) }
          w.second.complete(Unit)
        }
        else Host.print("console $name", line)
      }
      val code = process.waitFor()
      Host.print("console $name", "Process finished with exit code $code")
      descriptor.processHandler!!.notifyProcessTerminated()
      waiting?.second?.complete(Unit)
    }
  }

  override fun executeCode(code: String?, editor: Editor?) { send(code) }

  /** Runs [code] (or nothing) and waits until its output is complete: a marker printed after it comes back, or the process ends. */
  @Synchronized
  fun send(code: String?) {
    if (!process.isAlive) return
    val marker = "__console_done_${++count}__"
    val done = CompletableFuture<Unit>()
    waiting = marker to done
    try {
      code?.let { stdin.write("_ds_run('${Base64.getEncoder().encodeToString(it.toByteArray())}')\n") }
      stdin.write("print('$marker')\n")
      stdin.flush()
      done.get(10, TimeUnit.MINUTES)
    }
    catch (e: Exception) {
      if (process.isAlive) Host.print("error", "console $name: $e")
    }
    waiting = null
  }
}

internal val consoles = CopyOnWriteArrayList<PythonConsoleView>()

/** Runs each code block like an interactive line: statements, then the value of a last expression. */
private val STARTUP = """
  import sys
  sys.ps1 = sys.ps2 = ''
  def _ds_run(b64):
      import ast, base64, traceback
      g = sys.modules['__main__'].__dict__
      try:
          tree = ast.parse(base64.b64decode(b64).decode(), '<console>')
          last = tree.body.pop() if tree.body and isinstance(tree.body[-1], ast.Expr) else None
          exec(compile(tree, '<console>', 'exec'), g)
          if last is not None:
              sys.displayhook(eval(compile(ast.Expression(last.value), '<console>', 'eval'), g))
      except SystemExit:
          raise
      except BaseException as e:
          traceback.print_exception(type(e), e, e.__traceback__.tb_next)
""".trimIndent()

private val startupFile by lazy { Files.createTempFile("console-startup", ".py").also { Files.writeString(it, STARTUP); it.toFile().deleteOnExit() } }

/** Starts a Python console for the module: its interpreter (else the project's, else `python3`) in its folder. */
class PydevConsoleRunner(val project: Project, val module: Module?) {
  fun interface ConsoleListener {
    fun handleConsoleInitialized(consoleView: LanguageConsoleView)
  }

  private val listeners = mutableListOf<ConsoleListener>()
  private var console: PythonConsoleView? = null

  /** [listener] hears when the console is up (at once when it already is). */
  fun addConsoleListener(listener: ConsoleListener) {
    val ready = synchronized(this) { console ?: run { listeners += listener; return } }
    listener.handleConsoleInitialized(ready)
  }

  /** Starts the process, waits until it answers, then tells the listeners in the order they came. */
  fun run(): PythonConsoleView {
    val sdk = PythonSdkUtil.findPythonSdk(module) ?: project.pythonSdk
    val python = sdk?.homePath?.takeUnless { PythonSdkUtil.isRemote(sdk) } ?: "python3"
    val dir = module?.baseDir?.path ?: project.basePath
    val view = synchronized(consoles) {
      val name = generateSequence(1) { it + 1 }.map { if (it == 1) "Python Console" else "Python Console ($it)" }
        .first { n -> consoles.none { it.name == n && it.isRunning } }
      val builder = ProcessBuilder(python, "-q", "-i", "-u").redirectErrorStream(true)
      dir?.let { builder.directory(File(it)) }
      builder.environment()["PYTHONSTARTUP"] = startupFile.toString()
      PythonConsoleView(project, name, builder.start()).also { consoles += it }
    }
    Host.print("console ${view.name}", "started in ${module?.name ?: project.name}")
    view.send(null)
    val waiting = synchronized(this) { console = view; listeners.toList().also { listeners.clear() } }
    waiting.forEach { it.handleConsoleInitialized(view) }
    return view
  }
}
