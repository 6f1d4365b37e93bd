// Stand-in for the IDE host: the Python plugin's part of the host: Python SDKs in the interpreter table, `console [rename NAME]`, `configure`.
package host

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.ui.Messages
import com.jetbrains.python.Result
import com.jetbrains.python.actions.PyExecuteInConsole
import com.jetbrains.python.console.PyExecuteConsoleCustomizer
import com.jetbrains.python.sdk.conda.PyCondaSdkCustomizer
import com.jetbrains.python.sdk.configuration.PyProjectSdkConfiguration
import com.jetbrains.python.sdk.flavors.conda.PyCondaFlavorData
import com.jetbrains.python.sdk.getOrCreateAdditionalData
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.sdk.newPythonSdk
import com.jetbrains.python.sdk.savedPythonSdk
import com.jetbrains.python.sdk.sdkSeemsValid
import kotlinx.coroutines.runBlocking
import java.nio.file.Files

/**
 * Adds the Python plug-in's parts to the host: a saved-SDK factory for the interpreter table, a
 * `NewPythonFile` action with extension `py`, and two commands. `console` starts a console for the
 * first open project, or with `rename NAME` renames its last running one. `configure` gives each
 * module that has no interpreter one of these: a `.venv` or `venv` interpreter, a valid conda SDK,
 * or, after OK, the fallback creator's SDK.
 */
object PythonHost {
  fun install() {
    ProjectJdkTable.getInstance().factory = ::savedPythonSdk
    com.intellij.openapi.actionSystem.ActionManager.getInstance().registerAction("NewPythonFile", object : com.intellij.ide.actions.CreateFileAction() {
      override fun getDefaultExtension() = "py"
    })
    Commands.register("console") { rest ->
      val project = App.openProjects().firstOrNull() ?: return@register Host.print("error", "no project")
      if (rest.startsWith("rename ")) return@register com.jetbrains.python.console.consoles.last { it.isRunning && it.project == project }.let {
        PyExecuteConsoleCustomizer.getInstance().descriptorNameUpdated(it.descriptor, rest.substring(7))
        Host.print("console ${it.name}", "renamed to ${rest.substring(7)}")
      }
      PyExecuteInConsole.start(project, null, emptyList(), null)
    }
    Commands.register("configure") { configure() }
  }

  /**
   * The Python plugin configures each module that has no interpreter: with the conda customizer's preferences it takes a
   * virtualenv in the module or (preferring existing conda environments) a known conda interpreter; with none found it
   * offers the customizer's fallback configurator and, on OK, runs its creator.
   */
  private fun configure() {
    val project = App.openProjects().firstOrNull() ?: return Host.print("error", "no project")
    val conda = PyCondaSdkCustomizer.instance
    Host.print("configure", "conda preferences: preferCondaEnvironments=${conda.preferCondaEnvironments}, " +
                            "detectBaseEnvironment=${conda.detectBaseEnvironment}, preferExistingEnvironments=${conda.preferExistingEnvironments}, " +
                            "sharedEnvironmentsByDefault=${conda.sharedEnvironmentsByDefault}, suggestSharedCondaEnvironments=${conda.suggestSharedCondaEnvironments}")
    for (module in ModuleManager.getInstance(project).modules) {
      if (PythonSdkUtil.findPythonSdk(module) != null) continue
      val venvs = ModuleRootManager.getInstance(module).contentRoots.flatMap { root -> listOf(".venv", "venv").map { root.toNioPath().resolve(it) } }
        .filter { Files.isExecutable(it.resolve("bin/python")) }
      val found = venvs.firstNotNullOfOrNull { newPythonSdk(it.resolve("bin/python").toString(), PythonSdkUtil.getAllSdks()) }
                  ?: PythonSdkUtil.getAllSdks().firstOrNull {
                    conda.preferCondaEnvironments && conda.preferExistingEnvironments &&
                    it.getOrCreateAdditionalData().flavorAndData.data is PyCondaFlavorData && it.sdkSeemsValid
                  }
      val sdk = found ?: run {
        val info = runBlocking { conda.getFallbackConfigurator()?.checkEnvironmentAndPrepareSdkCreator(module, venvs) } ?: return@run null
        if (Messages.showOkCancelDialog(project, info.intentionName, "Configure Python interpreter for ${module.name}", "OK", "Cancel", null) != Messages.OK) return@run null
        when (val result = runBlocking { info.sdkCreator.createSdk() }) {
          is Result.Success -> result.result
          is Result.Failure -> null.also { Host.print("configure", "${module.name}: ${result.error.message}") }
        }
      } ?: continue
      PyProjectSdkConfiguration.setReadyToUseSdk(project, module, sdk)
      Host.print("configure", "${module.name}: ${sdk.name}")
    }
  }
}
