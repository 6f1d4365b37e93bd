/*
 * Runs once the application is initialized and applies one-time defaults, most of them guarded by
 * a persisted flag so that later starts skip them. Conda data is preloaded first. Startup tips are
 * turned back on when the tips flag is set, and that flag is then cleared; import folding is
 * turned off when the folding flag is unset, and that flag is then set. A block of editor,
 * code-style, paste and console defaults runs only while the property
 * PyCharm.InitialConfiguration.V8 reads false, and this code reads that property but never sets
 * it. The terminal shell command handling experiment is switched off on every start.
 */
package com.intellij.dataspell.ide.impl.customization

import com.intellij.application.options.CodeStyle
import com.intellij.codeInsight.CodeInsightSettings
import com.intellij.codeInsight.folding.CodeFoldingSettings
import com.intellij.dataspell.ide.impl.python.sdk.conda.DSCondaSdkUtils
import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.ide.ApplicationInitializedListener
import com.intellij.ide.GeneralSettings
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.Experiments
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.editor.ex.EditorSettingsExternalizable
import com.intellij.openapi.project.ProjectManager
import com.intellij.util.PlatformUtils
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.codeInsight.PyCodeInsightSettings
import com.jetbrains.python.console.PyConsoleOptions

private class DSConfigurator : ApplicationInitializedListener {

  override suspend fun execute() {
    DSCondaSdkUtils.preload()
    val settings = DSSettings.getInstance()
    // A true flag means tips were switched off earlier; clearing it means this branch runs once
    // until something sets the flag to true again.
    if (settings.doNotShowTipsConfigured) {
      turnShowTipsOnStartupOn()
      settings.doNotShowTipsConfigured = false
    }

    // The flag is set after folding is turned off, so a user who later re-enables import folding
    // keeps that choice on later starts.
    if (!settings.doNotFoldImportsConfigured) {
      turnOffImportFolding()
      settings.doNotFoldImportsConfigured = true
    }

    ApplicationManager.getApplication().serviceAsync<PropertiesComponent>().let {
      // getBoolean gives false for a missing property, so a fresh configuration applies this whole
      // block.
      if (!it.getBoolean("PyCharm.InitialConfiguration.V8")) {
        EditorSettingsExternalizable.getInstance().isVirtualSpace = false
        CodeStyle.getDefaultSettings().getCommonSettings(PythonLanguage.getInstance()).ALIGN_MULTILINE_PARAMETERS_IN_CALLS = true
        PyCodeInsightSettings.getInstance().SHOW_IMPORT_POPUP = false
        CodeInsightSettings.getInstance().REFORMAT_ON_PASTE = CodeInsightSettings.NO_REFORMAT
        CodeInsightSettings.getInstance().INDENT_TO_CARET_ON_PASTE = true


        serviceAsync<ProjectManager>().let {
          // The command queue of the default project's console is enabled only when
          // PlatformUtils.isDataSpell() is true, and disabled otherwise.
          PyConsoleOptions.getInstance(it.defaultProject).isCommandQueueEnabled = PlatformUtils.isDataSpell()
        }
      }
    }
    // This call sits outside every guard, so the experiment is disabled again on each start even
    // if it was enabled in between.
    serviceAsync<Experiments>().setFeatureEnabled("terminal.shell.command.handling", false)
  }

  private fun turnShowTipsOnStartupOn() {
    GeneralSettings.getInstance().setShowTipsOnStartup(true)
  }

  private fun turnOffImportFolding() {
    val settings = CodeFoldingSettings.getInstance()
    settings.COLLAPSE_IMPORTS = false
  }


}
