/*
 * Menu action that sets up a Miniconda SDK for the current project. It is shown only while no
 * Miniconda SDK exists, and its update runs on a background thread. The text changes depending on
 * whether the already known conda path is Miniconda.
 */
package com.intellij.dataspell.ide.impl.python.sdk.conda

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

class DSSetUpMiniCondaAction : DumbAwareAction() {
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    e.presentation.setEnabledAndVisible(!DSCondaSdkUtils.hasMiniCondaSdk())
    // Uses the non-waiting lookup, so update never waits for a running detection.
    val latestCondaPath = DSCondaSdkUtils.getLatestCondaPath().takeIf { path -> path?.let { DSCondaSdkUtils.isMiniConda(it) } == true }
    val message = if (latestCondaPath == null) {
      DataSpellIdeImplBundle.message("action.PySetUpCondaAction.no.conda.text")
    }
    else DataSpellIdeImplBundle.message("action.PySetUpCondaAction.text")
    e.presentation.text = message
  }

  override fun actionPerformed(e: AnActionEvent) {
    e.project?.let {
      DSCondaSdkUtils.setUpMiniCondaSdkWithProgress(it)
    }
  }
}
