/*
 * Debug variant of the shared executor action, logged as "DSPyDebugExecutorAction"; update lets
 * the base set everything first, then replaces its text with the debug-all label.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.openapi.actionSystem.AnActionEvent

internal class DSPyDebugExecutorAction : DSPyExecutorActionBase(DefaultDebugExecutor(), "DSPyDebugExecutorAction"), DSPyFileAction {
  override fun update(event: AnActionEvent) {
    super.update(event)
    event.presentation.text = DataSpellIdeImplBundle.message("python.editor.toolbar.debug.all")
  }

}
