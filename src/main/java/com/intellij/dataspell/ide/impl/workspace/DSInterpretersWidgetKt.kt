@file:JvmName("DSInterpretersWidgetKt")

package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.jetbrains.python.sdk.getPythonSdk
import com.jetbrains.python.sdk.removeTransferredRoots
import com.jetbrains.python.sdk.setPythonSdk
import com.jetbrains.python.sdk.transferRoots

private const val ID = "dsInterpreterWidget"

/**
 * Roots transferred from the old SDK are removed before switching, then new ones are transferred.
 * A null SDK makes the module inherit the project SDK.
 */
fun chooseInterpreter(module: Module, sdk: Sdk?) {
  removeTransferredRoots(module, module.getPythonSdk())
  module.setPythonSdk(sdk)
  if (sdk == null) ModuleRootModificationUtil.setSdkInherited(module)
  module.transferRoots(sdk)
}
