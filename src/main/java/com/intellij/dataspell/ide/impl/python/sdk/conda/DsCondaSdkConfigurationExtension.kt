/*
 * Fallback SDK configuration that offers Miniconda setup for a module. prepareSdkCreator gets an
 * install action that reports the environment as not found, using the set-up text, and a creator
 * that builds a Miniconda SDK for the module's project. No pyproject.toml form is provided.
 */
package com.intellij.dataspell.ide.impl.python.sdk.conda

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.python.common.tools.ToolId
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.sdk.configuration.CreateSdkInfo
import com.jetbrains.python.sdk.configuration.EnvCheckerResult
import com.jetbrains.python.sdk.configuration.PyProjectSdkConfigurationExtension
import com.jetbrains.python.sdk.configuration.PyProjectTomlConfigurationExtension
import com.jetbrains.python.sdk.configuration.SdkCreator
import com.jetbrains.python.sdk.configuration.prepareSdkCreator

import java.nio.file.Path

internal class DsCondaSdkConfigurationExtension : PyProjectSdkConfigurationExtension {
  /**
   * Identifier under which this configuration is reported as a tool.
   */
  override val toolId: ToolId = ToolId("DSConda")

  override suspend fun checkEnvironmentAndPrepareSdkCreator(module: Module, venvsInModule: List<Path>): CreateSdkInfo? =

    prepareSdkCreator(
      installAction = { EnvCheckerResult.EnvNotFound(DataSpellIdeImplBundle.message("action.PySetUpCondaAction.text")) },
      getCreator = { object : SdkCreator {
        override suspend fun createSdk(): com.jetbrains.python.Result<Sdk, PyError> {
          // Resolves to the class's private createSdk(module), not to this override, because the
          // parameter lists differ.
          return createSdk(module)
        }
      } },
    )

  override fun asPyProjectTomlSdkConfigurationExtension(): PyProjectTomlConfigurationExtension? = null

  /**
   * Only creates and registers the SDK for the project; assigning it to the module is left to the
   * caller.
   */
  private suspend fun createSdk(module: Module): com.jetbrains.python.Result<Sdk, PyError> =
    DSCondaSdkUtils.createMiniCondaSdk(module.project)
}
