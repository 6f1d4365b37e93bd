// Stand-in for the IDE host: configuring a module's interpreter (configurators, SDK creators, ready SDKs).
package com.jetbrains.python.sdk.configuration

import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.Key
import com.intellij.python.common.tools.ToolId
import com.jetbrains.python.Result
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.sdk.setPythonSdk
import java.nio.file.Path

object PyProjectSdkConfiguration {
  /** The tool that is configuring the module's interpreter; no tip or inspection about a missing one meanwhile. */
  private val CONFIGURING = Key.create<String>("python.sdk.configuring")

  fun suppressTipAndInspectionsFor(module: Module, toolName: String): Disposable {
    CONFIGURING[module] = toolName
    return Disposable { CONFIGURING[module] = null }
  }

  /** Registers [sdk] if the table lacks it and makes it the module's interpreter. */
  fun setReadyToUseSdk(project: Project, module: Module, sdk: Sdk) {
    ProjectJdkTable.getInstance().addJdk(sdk)
    module.setPythonSdk(sdk)
  }
}

interface PyProjectTomlConfigurationExtension

interface PyProjectSdkConfigurationExtension {
  val toolId: ToolId
  suspend fun checkEnvironmentAndPrepareSdkCreator(module: Module, venvsInModule: List<Path>): CreateSdkInfo?
  fun asPyProjectTomlSdkConfigurationExtension(): PyProjectTomlConfigurationExtension?
}

interface SdkCreator {
  suspend fun createSdk(): Result<Sdk, PyError>
}

sealed class EnvCheckerResult {
  class EnvNotFound(val intentionName: String) : EnvCheckerResult()
}

/** What a configurator offers: its text and the creator that makes the SDK. */
class CreateSdkInfo(val intentionName: String, val sdkCreator: SdkCreator)

suspend fun prepareSdkCreator(installAction: suspend () -> EnvCheckerResult, getCreator: () -> SdkCreator): CreateSdkInfo =
  when (val result = installAction()) {
    is EnvCheckerResult.EnvNotFound -> CreateSdkInfo(result.intentionName, getCreator())
  }
