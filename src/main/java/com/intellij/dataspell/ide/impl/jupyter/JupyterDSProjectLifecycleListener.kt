/*
 * At application start, outside headless mode, turns on the registry key that makes Python
 * scientific view always used.
 */
package com.intellij.dataspell.ide.impl.jupyter

import com.intellij.ide.ApplicationActivity
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.util.registry.RegistryManager

private class JupyterDSProjectLifecycleListener() : ApplicationActivity {
  init {
    // Throwing this from the constructor makes the platform skip the activity, so headless runs
    // leave the registry untouched.
    if (ApplicationManager.getApplication().isHeadlessEnvironment) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute() {
    val registryValue = ApplicationManager.getApplication().serviceAsync<RegistryManager>().get("python.scientific.always_use_sci_view")
    registryValue.setValue(true)
  }
}
