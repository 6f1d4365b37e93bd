/*
 * Wraps the platform's SendFeedbackAction in a dumb-aware action shown at the right of a toolbar;
 * every update-thread query, update and perform call is passed to the wrapped action unchanged.
 */
package com.intellij.dataspell.ide.impl.actions

import com.intellij.ide.actions.SendFeedbackAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.RightAlignedToolbarAction
import com.intellij.openapi.project.DumbAwareAction

internal class DSSendFeedbackAction : DumbAwareAction(), RightAlignedToolbarAction {
  /**
   * One instance is created with the wrapper, so all three overrides delegate to the same object.
   */
  private val sendFeedbackAction = SendFeedbackAction()

  override fun getActionUpdateThread(): ActionUpdateThread {
    return sendFeedbackAction.actionUpdateThread
  }

  override fun update(e: AnActionEvent) {
    sendFeedbackAction.update(e)
  }

  override fun actionPerformed(e: AnActionEvent) {
    sendFeedbackAction.actionPerformed(e)
  }
}
