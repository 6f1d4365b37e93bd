/*
 * Action that opens the welcome screen for the current project when DS2WelcomeScreen reports it
 * enabled, and otherwise opens the product's getting-started page in the browser.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.intellij.platform.ide.customization.ExternalProductResourceUrls

internal class DS2WelcomeScreenAction : AnAction(), DumbAware {

  override fun actionPerformed(e: AnActionEvent) {
    if (!DS2WelcomeScreen.isEnabled()) {
      // Do not open welcome screen if feature is disabled, open the getting started page instead
      Util.browseGettingStarted()
      return
    }
    // Without a project in the event, nothing happens.
    e.project?.let { project ->
      DS2WelcomeScreen.open(project)
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Update checks for this action run on a background thread.
    return ActionUpdateThread.BGT
  }

  object Util {
    fun browseGettingStarted() {
      // If the product defines no getting-started URL, this does nothing.
      ExternalProductResourceUrls.getInstance().gettingStartedPageUrl?.let {
        BrowserUtil.browse(it.toExternalForm())
      }
    }
  }
}
