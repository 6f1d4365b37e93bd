// Stand-in for the IDE host: run configurations from the context (a Python script) and the create-configuration dialog.
package com.intellij.execution.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.python.PythonFileType
import com.jetbrains.python.run.PythonRunConfiguration
import host.Host
import javax.swing.JTextField

class ConfigurationFromContext(val configuration: PythonRunConfiguration)

class ConfigurationContext private constructor(val configurationsFromContext: List<ConfigurationFromContext>?) {
  companion object {
    /** A Python configuration for the context's `.py` file (the selected file, else the editor's). */
    @JvmStatic
    fun getFromContext(dataContext: DataContext, place: String): ConfigurationContext {
      // The platform asks every registered run configuration producer, and it keeps the place.
      // This stub yields only a Python script configuration, and place is ignored.
      val project = dataContext.getData(CommonDataKeys.PROJECT)
      val file = dataContext.getData(CommonDataKeys.VIRTUAL_FILE) ?: dataContext.getData(CommonDataKeys.EDITOR)?.virtualFile
      val python = project != null && file != null && !file.isDirectory && FileTypeRegistry.getInstance().isFileOfType(file, PythonFileType.INSTANCE)
      return ConfigurationContext(if (python) listOf(ConfigurationFromContext(PythonRunConfiguration.forScript(project!!, file!!))) else null)
    }
  }
}

/** The dialog that creates a run configuration from the context; OK stores it. */
class CreateAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val config = ConfigurationContext.getFromContext(e.dataContext, e.place).configurationsFromContext?.firstOrNull()?.configuration ?: return
    val (name, script, parameters, dir) = listOf(config.name, config.scriptName, config.scriptParameters, config.workingDirectory).map(::JTextField)
    val ok = object : DialogWrapper(config.project) {
      init {
        title = "Create Run Configuration"
        init()
      }

      override fun createCenterPanel() = panel {
        row("Name") { cell(name) }
        row("Script path") { cell(script) }
        row("Parameters") { cell(parameters) }
        row("Working directory") { cell(dir) }
      }
    }.showAndGet()
    if (!ok) return
    config.name = name.text
    config.scriptName = script.text
    config.scriptParameters = parameters.text
    config.workingDirectory = dir.text
    Host.print("run", "configuration '${config.name}' stored")
  }
}
