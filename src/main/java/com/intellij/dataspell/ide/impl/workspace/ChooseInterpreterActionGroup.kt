/*
 * Builds the interpreter submenu for one module, or for the whole workspace when module is null,
 * titled with the module name or the default-interpreter label.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.jetbrains.python.sdk.legacy.PythonSdkUtil

class ChooseInterpreterActionGroup(
  val project: Project, val module: Module?
) : DefaultActionGroup(module?.name ?: DataSpellIdeImplBundle.message("configure.sdk.widget.default.interpreter"), true), DumbAware {

  init {
    for (sdk in PythonSdkUtil.getAllSdks()) {
      // The workspace group drops SDKs that WorkspaceUtil rejects for the whole workspace; module
      // groups list every SDK.
      if (module == null && !WorkspaceUtil.isInterpreterSuitableForWholeWorkspace(sdk)) continue
      addAction(ChooseInterpreterAction(project, module, sdk))
    }
    // Only module groups get the default (null SDK) entry, a separator and the add-interpreter
    // action.
    module?.let {
      addAction(ChooseInterpreterAction(project, module, null))
      addSeparator()
      addAction(AddNewInterpreterAction(module))
    }
  }
}
