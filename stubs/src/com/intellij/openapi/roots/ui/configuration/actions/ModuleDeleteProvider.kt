// Stand-in for the IDE host: deleting modules from a project.
package com.intellij.openapi.roots.ui.configuration.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import host.Host
import host.ProjectImpl

open class ModuleDeleteProvider {
  open fun canDeleteElement(dataContext: DataContext): Boolean = !dataContext.getData(LangDataKeys.MODULE_CONTEXT_ARRAY).isNullOrEmpty()
  open fun getActionTitle(): String = "Remove Module"
  open fun getConfirmationText(names: String?, numberOfModules: Int): String = "Remove $names from the project?"

  companion object {
    /**
     * Each module is also announced on the host's output, which the IDE does not do.
     */
    fun detachModules(project: Project, modules: Array<Module>) = modules.forEach {
      (project as ProjectImpl).removeModule(it)
      Host.print("project", "detached ${it.name}")
    }
  }
}
