/*
 * Toolbar action for the Python file, labelled with the ExecutionBundle create-run-configuration
 * message. It holds a single CreateAction and forwards every invocation to it, with updates on a
 * background thread.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.execution.ExecutionBundle
import com.intellij.execution.actions.CreateAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

internal class DSPyModifyRunConfigurationAction : DumbAwareAction(
  ExecutionBundle.messagePointer("create.run.configuration.action.name")), DSPyFileAction {

  private val createConfig = CreateAction()

  override fun actionPerformed(e: AnActionEvent) {
    createConfig.actionPerformed(e)
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
}
