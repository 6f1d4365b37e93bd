// Stand-in for the IDE host: com.intellij.application.options (code style settings, settings pages per module).
package com.intellij.application.options

import com.intellij.lang.Language
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.project.Project
import host.App
import javax.swing.JComponent
import javax.swing.JTabbedPane

object CodeStyle {
  @JvmStatic
  fun getDefaultSettings(): CodeStyleSettings = App.getService(CodeStyleSettings::class.java)
}

/** The default code style of the application, saved in the config folder. */
@State(name = "CodeStyleSettings")
class CodeStyleSettings : PersistentStateComponent<CodeStyleSettings> {
  /** Ids of the languages whose calls align their multiline parameters. */
  var ALIGN_MULTILINE_PARAMETERS_IN_CALLS: MutableSet<String> = HashSet()

  fun getCommonSettings(language: Language) = CommonCodeStyleSettings(this, language.id)

  override fun getState() = this
  override fun loadState(state: CodeStyleSettings) {}
}

class CommonCodeStyleSettings(private val settings: CodeStyleSettings, private val languageId: String) {
  var ALIGN_MULTILINE_PARAMETERS_IN_CALLS: Boolean
    get() = languageId in settings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS
    set(value) {
      if (value) settings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS.add(languageId) else settings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS.remove(languageId)
    }
}

/** A project settings page with one page per module, as tabs; [moduleConfigurables] holds them once the component is made. */
abstract class ModuleAwareProjectConfigurable<T : UnnamedConfigurable>(val project: Project, private val displayName: String, helpTopic: String?) :
  Configurable {
  val moduleConfigurables = LinkedHashMap<Module, T>()

  protected abstract fun createModuleConfigurable(module: Module?): T

  override fun getDisplayName() = displayName

  override fun createComponent(): JComponent {
    val tabs = JTabbedPane()
    moduleConfigurables.clear()
    for (module in ModuleManager.getInstance(project).modules) {
      val page = createModuleConfigurable(module)
      moduleConfigurables[module] = page
      tabs.addTab(module.name, page.createComponent())
    }
    return tabs
  }

  override fun isModified() = moduleConfigurables.values.any { it.isModified() }
  override fun apply() = moduleConfigurables.values.forEach { it.apply() }
  override fun reset() = moduleConfigurables.values.forEach { it.reset() }
}
