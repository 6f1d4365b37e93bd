// Stand-in for the IDE host: Python interpreters (SDKs): python executables whose version comes from running them.
package com.jetbrains.python.sdk

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessModuleDir
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkAdditionalData
import com.intellij.openapi.projectRoots.SdkImpl
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PyBundle
import com.jetbrains.python.sdk.flavors.conda.PyCondaFlavorData
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import host.Host
import host.NamedIcon
import kotlinx.coroutines.launch
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.Icon

class PythonSdkType private constructor() : SdkTypeId {
  override val name = "Python SDK"

  /** Reads the interpreter's version again by running it. */
  fun setupSdkPaths(sdk: Sdk) {
    if (PythonSdkUtil.isRemote(sdk)) return
    val version = sdk.homePath?.let(::pythonVersion) ?: return
    sdk.sdkModificator.apply { versionString = version; commitChanges() }
  }

  companion object {
    private val INSTANCE = PythonSdkType()

    fun getInstance() = INSTANCE
  }
}

class PyFlavorAndData(val data: Any?)

/** What the Python plugin keeps with an interpreter: its flavor (e.g. conda) and the paths it adds to modules' roots. */
class PythonSdkAdditionalData(val flavorAndData: PyFlavorAndData) : SdkAdditionalData {
  val pathsToTransfer = mutableSetOf<String>()
}

/** `Python 3.11.7` from `<python> --version`, or null when it is not a working python. */
internal fun pythonVersion(home: String): String? = runCatching {
  val process = ProcessBuilder(home, "--version").redirectErrorStream(true).start()
  val out = process.inputStream.bufferedReader().readText()
  if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0) Regex("Python \\d+\\.\\d+\\S*").find(out)?.value else null
}.getOrNull()

/** A conda environment's python lies in `<env>/bin` next to `<env>/conda-meta`. */
internal fun condaData(home: String): Any? =
  runCatching { Path.of(home).parent?.parent?.resolve("conda-meta") }.getOrNull()?.takeIf { Files.isDirectory(it) }?.let { PyCondaFlavorData() }

/** Turns a saved line of the interpreter table back into a Python SDK. */
internal fun savedPythonSdk(name: String, home: String?, type: String, version: String?): Sdk? =
  if (type != PythonSdkType.getInstance().name) null
  else SdkImpl(name, home, PythonSdkType.getInstance(), version, PythonSdkAdditionalData(PyFlavorAndData(home?.let(::condaData))))

/** An SDK for the python at [home], named `Python X.Y (<folder of its environment>)`; null when it does not run. */
internal fun newPythonSdk(home: String, existing: List<Sdk> = emptyList()): Sdk? {
  val version = pythonVersion(home) ?: return null
  val dir = Path.of(home).toAbsolutePath().parent
  val folder = (if (dir.fileName?.toString() in setOf("bin", "Scripts")) dir.parent else dir)?.fileName?.toString()
  val base = "Python " + Regex("\\d+\\.\\d+").find(version)!!.value + (folder?.let { " ($it)" } ?: "")
  val name = generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base ($it)" }.first { n -> existing.none { it.name == n } }
  return SdkImpl(name, home, PythonSdkType.getInstance(), version, PythonSdkAdditionalData(PyFlavorAndData(condaData(home))))
}

fun Sdk.getOrCreateAdditionalData(): PythonSdkAdditionalData =
  sdkAdditionalData as? PythonSdkAdditionalData
  ?: PythonSdkAdditionalData(PyFlavorAndData(null)).also { data -> sdkModificator.sdkAdditionalData = data }

val Sdk.sdkSeemsValid: Boolean
  get() = PythonSdkUtil.isRemote(this) || homePath?.let { Files.isExecutable(Path.of(it)) } == true

fun getNoInterpreterMarker(): String = PyBundle.message("python.sdk.there.is.no.interpreter")

fun icon(sdk: Sdk): Icon = NamedIcon(if (PythonSdkUtil.isRemote(sdk)) "python/remoteInterpreter.svg" else "python/python.svg")

@JvmName("sdkIcon")
fun Sdk.icon(): Icon = icon(this)

var Project.pythonSdk: Sdk?
  get() = ProjectRootManager.getInstance(this).projectSdk
  @JvmName("setProjectPythonSdk") set(value) { ProjectRootManager.getInstance(this).projectSdk = value }

fun setPythonSdk(project: Project, sdk: Sdk?) { project.pythonSdk = sdk }

fun setPythonSdk(module: Module, sdk: Sdk?) = ModuleRootModificationUtil.setModuleSdk(module, sdk)

@JvmName("setModulePythonSdk")
fun Module.setPythonSdk(sdk: Sdk?) = setPythonSdk(this, sdk)

fun Module.getPythonSdk(): Sdk? = PythonSdkUtil.findPythonSdk(this)

@get:JvmName("moduleBaseDir")
val Module.baseDir: VirtualFile? get() = guessModuleDir()

fun getBaseDir(module: Module): VirtualFile? = module.guessModuleDir()

private fun transferred(sdk: Sdk?) = (sdk?.sdkAdditionalData as? PythonSdkAdditionalData)?.pathsToTransfer.orEmpty()

/** Adds the interpreter's paths to transfer as content roots of the module. */
fun transferRoots(module: Module, sdk: Sdk?) {
  val paths = transferred(sdk).ifEmpty { return }
  ModuleRootModificationUtil.updateModel(module) { model ->
    for (path in paths) {
      if (model.contentEntries.none { it.url == "file://$path" }) LocalFileSystem.getInstance().findFileByPath(path)?.let { model.addContentEntry(it) }
    }
  }
}

@JvmName("transferModuleRoots")
fun Module.transferRoots(sdk: Sdk?) = transferRoots(this, sdk)

fun removeTransferredRoots(module: Module, sdk: Sdk?) {
  val urls = transferred(sdk).ifEmpty { return }.map { "file://$it" }
  ModuleRootModificationUtil.updateModel(module) { model -> model.contentEntries.filter { it.url in urls }.forEach { model.removeContentEntry(it) } }
}

private fun inheriting(project: Project) = ModuleManager.getInstance(project).modules.filter { ModuleRootManager.getInstance(it).isSdkInherited }

fun transferRootsToModulesWithInheritedSdk(project: Project, sdk: Sdk?) = inheriting(project).forEach { transferRoots(it, sdk) }

fun removeTransferredRootsFromModulesWithInheritedSdk(project: Project, sdk: Sdk?) = inheriting(project).forEach { removeTransferredRoots(it, sdk) }

object PySdkUtil {
  /** The interpreter of the innermost module whose content root holds [path] (or is it, when [inclusive]). */
  fun findSdkForDirectory(project: Project, path: Path, inclusive: Boolean): Sdk? =
    (if (inclusive) path else path.parent)?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
      ?.let { PythonSdkUtil.findPythonSdk(ModuleUtilCore.findModuleForFile(it, project)) }
}

object PySdkPopupFactory {
  fun descriptionInPopup(sdk: Sdk): String = "${sdk.versionString ?: sdk.name} [${sdk.homePath}]"
}

object PythonSdkUpdater {
  fun scheduleUpdate(sdk: Sdk, project: Project) {
    Host.scope.launch(Host.io) { PythonSdkType.getInstance().setupSdkPaths(sdk) }
  }
}

sealed class ModuleOrProject {
  class ModuleAndProject(module: Module) : ModuleOrProject()
}

object AddInterpreterActions {
  /** The add-interpreter actions of the Python plugin: here the one that adds a local interpreter. */
  fun collectAddInterpreterActions(moduleOrProject: ModuleOrProject, onSdkCreated: (Sdk) -> Unit): List<AnAction> =
    listOf(object : DumbAwareAction("Add Local Interpreter...") {
      override fun actionPerformed(e: AnActionEvent) = addLocalInterpreter(moduleOrProject, onSdkCreated)
    })

  /** The add-local-interpreter dialog: reads a python path, registers its SDK (unless the name is known) and calls back. */
  fun addLocalInterpreter(moduleOrProject: ModuleOrProject, onSdkCreated: (Sdk) -> Unit) {
    Host.print("dialog", "Add Python interpreter: path")
    while (true) {
      val path = Host.ask()?.takeUnless { it.isEmpty() || it == "cancel" } ?: return
      val sdk = newPythonSdk(OSAgnosticPathUtil.expandUserHome(path))
      if (sdk == null) {
        Host.print("dialog", "error: not a python interpreter: $path")
        continue
      }
      ProjectJdkTable.getInstance().addJdk(sdk)
      onSdkCreated(sdk)
      return
    }
  }
}
