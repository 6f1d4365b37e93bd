/*
 * Represents one interpreter choice, either for a module or, when module is null, for the whole
 * project. A null sdk stands for the default interpreter and is titled with the
 * default-interpreter label. isChosen reports whether this choice is the one in effect now, and
 * actionPerformed applies it.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.jetbrains.python.sdk.pythonSdk
import com.jetbrains.python.sdk.removeTransferredRootsFromModulesWithInheritedSdk
import com.jetbrains.python.sdk.transferRootsToModulesWithInheritedSdk

class ChooseInterpreterAction(
  val project: Project, val module: Module?, val sdk: Sdk?
) : AnAction(sdk?.name ?: DataSpellIdeImplBundle.message("configure.sdk.widget.default.interpreter")), DumbAware {

  fun isChosen(): Boolean {
    return if (module == null) {
      project.pythonSdk == sdk
    }
    else {
      val rootManager = ModuleRootManager.getInstance(module)
      val isInherited = rootManager.isSdkInherited
      // For a module, the null choice matches only when the SDK is inherited, and a concrete SDK
      // matches only when it is set directly; a module inheriting SDK X counts as the null choice,
      // not as X.
      sdk == null && isInherited || !isInherited && rootManager.getSdk() == sdk
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    if (module != null) {
      chooseInterpreter(module, sdk)
    }
    else {
      // Roots transferred for the old project SDK are removed before the switch and the new SDK's
      // roots are transferred after it, so the old SDK must be read before it is replaced.
      removeTransferredRootsFromModulesWithInheritedSdk(project, project.pythonSdk)
      project.pythonSdk = sdk
      transferRootsToModulesWithInheritedSdk(project, sdk)
    }
  }
}
