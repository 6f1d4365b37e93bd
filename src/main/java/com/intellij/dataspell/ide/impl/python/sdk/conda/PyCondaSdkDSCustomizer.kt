/*
 * Turns on every conda preference of the customizer. Conda and existing environments are
 * preferred, base environments are detected, shared environments are used and suggested by
 * default, and the Miniconda configuration serves as the fallback configurator.
 */
package com.intellij.dataspell.ide.impl.python.sdk.conda

import com.jetbrains.python.sdk.conda.PyCondaSdkCustomizer
import com.jetbrains.python.sdk.configuration.PyProjectSdkConfigurationExtension

class PyCondaSdkDSCustomizer : PyCondaSdkCustomizer {
  override val preferCondaEnvironments: Boolean
    get() = true

  override val detectBaseEnvironment: Boolean
    get() = true

  override val preferExistingEnvironments: Boolean
    get() = true

  override val sharedEnvironmentsByDefault: Boolean
    get() = true

  override val suggestSharedCondaEnvironments: Boolean
    get() = true

  override fun getFallbackConfigurator(): PyProjectSdkConfigurationExtension = DsCondaSdkConfigurationExtension()
}
