// Stand-in for the IDE host: opening the project settings page for Python interpreters (one page per module).
package com.jetbrains.python.inspections.interpreter

import com.intellij.application.options.ModuleAwareProjectConfigurable
import com.intellij.openapi.module.Module
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.Project
import com.jetbrains.python.configuration.PyActiveSdkConfigurable
import com.jetbrains.python.sdk.getNoInterpreterMarker
import host.Creator
import host.Host
import host.Plugin

object InterpreterSettingsQuickFix {
  /**
   * Shows the registered interpreter settings page: each module's page with its interpreter and choices. The user answers
   * `MODULE=N` (or `MODULE=NAME`) to choose, `ok` to apply (an error keeps the dialog) or `cancel`.
   */
  fun showPythonInterpreterSettings(project: Project, module: Module?) {
    val settings = Plugin.extensions("com.intellij.projectConfigurable").mapNotNull { it.implementation }
      .map { Creator.create<Any>(it, project) }.filterIsInstance<ModuleAwareProjectConfigurable<*>>().firstOrNull() ?: return
    settings.createComponent()
    settings.reset()
    val pages = settings.moduleConfigurables.entries.mapNotNull { (m, page) -> (page as? PyActiveSdkConfigurable)?.let { m.name to it } }.toMap()
    Host.print("dialog", "Settings: ${settings.getDisplayName()}" + (module?.let { " (${it.name})" } ?: ""))
    for ((name, page) in pages) {
      Host.print("dialog", "$name=${page.originalSelectedSdk?.name ?: getNoInterpreterMarker()}")
      page.availableSdks.forEachIndexed { i, sdk -> Host.print("dialog", "  ${i + 1}. ${sdk.name}") }
    }
    while (true) {
      val answer = Host.ask() ?: return
      when {
        answer.equals("cancel", true) -> return
        answer.equals("ok", true) -> try {
          settings.apply()
          return
        }
        catch (e: ConfigurationException) {
          Host.print("dialog", "error: ${e.message}")
        }
        else -> {
          val name = answer.substringBefore('=').trim()
          val value = answer.substringAfter('=', "").trim()
          val page = pages[name]
          val sdk = page?.availableSdks?.let { sdks -> value.toIntOrNull()?.let { sdks.getOrNull(it - 1) } ?: sdks.firstOrNull { it.name == value } }
          if (page == null || sdk == null) Host.print("dialog", "error: no choice '$value' for '$name'")
          else {
            page.selectSdk(sdk)
            Host.print("dialog", "$name=${sdk.name}")
          }
        }
      }
    }
  }
}
