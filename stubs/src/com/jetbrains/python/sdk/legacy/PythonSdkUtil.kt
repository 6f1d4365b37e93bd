// Stand-in for the IDE host: finding Python interpreters in the SDK table and of modules.
package com.jetbrains.python.sdk.legacy

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.jetbrains.python.sdk.PythonSdkType

object PythonSdkUtil {
  fun getAllSdks(): List<Sdk> = ProjectJdkTable.getInstance().getAllJdks().filter { it.sdkType is PythonSdkType }

  @JvmStatic
  fun findPythonSdk(module: Module?): Sdk? = module?.let { ModuleRootManager.getInstance(it).getSdk() }?.takeIf { it.sdkType is PythonSdkType }

  /** A remote interpreter's home is a URL such as `ssh://host/usr/bin/python3`, not a local path. */
  fun isRemote(sdk: Sdk?): Boolean = sdk?.homePath?.contains("://") == true
}
