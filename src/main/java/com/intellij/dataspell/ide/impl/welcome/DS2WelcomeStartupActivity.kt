/*
 * After a project opens, shows the welcome screen when the feature is enabled, the IDE is not
 * headless and the project has no files open in editors.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class DS2WelcomeStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    if (!DS2WelcomeScreen.isEnabled()) return
    if (ApplicationManager.getApplication().isHeadlessEnvironment) {
      return
    }
    // getServiceAsync suspends instead of blocking the startup coroutine; the cast assumes the
    // project implements ComponentManagerEx.
    val fileEditorManager = (project as ComponentManagerEx).getServiceAsync(FileEditorManager::class.java)
    if (shouldOpenWelcomeScreen(fileEditorManager)) {
      DS2WelcomeScreen.open(project)
    }
  }

  fun shouldOpenWelcomeScreen(manager: FileEditorManager): Boolean {
    // A project reopened with editors already restored therefore does not get the welcome screen.
    return manager.openFiles.isEmpty()
  }
}
