/*
 * Runs or debugs the current Python file from the editor toolbar with a given executor. Both
 * update and actionPerformed get a PythonRunConfiguration from the event's context, using the
 * first configuration that context offers. With the Run executor, that configuration becomes a
 * script sent to a Python console. With Debug it sets a flag and falls through to
 * RunContextAction, which also handles other executors and the case with no configuration.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.execution.Executor
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.RunContextAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.wm.ToolWindowId
import com.jetbrains.python.actions.PyExecuteInConsole
import com.jetbrains.python.run.PythonConsoleScripts
import com.jetbrains.python.run.PythonRunConfiguration

open class DSPyExecutorActionBase(executor: Executor, private val logAs: String? = null)
  : DumbAwareAction({ executor.startActionText }, Presentation.NULL_STRING, IconLoader.createLazy {
  executor.icon
}) {

  private val contextAction = RunContextAction(executor)

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val editor = e.getData(CommonDataKeys.EDITOR) as? EditorImpl ?: return
    // A null logAs skips usage logging and changes nothing else.
    logAs?.let {
      DSActionsCollector.logExecutionConsoleType(editor, it)
    }
    val runConfig: PythonRunConfiguration? = getConfigurationFromContext(e)
    if (runConfig != null) {
      // All documents are saved first so the script and the run see the editor's current text.
      FileDocumentManager.getInstance().saveAllDocuments()
      if (contextAction.getExecutor().getId() == ToolWindowId.RUN) {
        val runFileText = PythonConsoleScripts.buildScriptWithConsoleRun(runConfig)
        PyExecuteInConsole.executeCodeInConsole(project, runFileText, editor, true, false, true, runConfig)
        // Returning here skips the normal RunContextAction path for Run.
        return
      }
      else if (contextAction.getExecutor().getId() == ToolWindowId.DEBUG) {
        runConfig.setShowCommandLineAfterwards(true)
      }
    }
    contextAction.actionPerformed(e)
  }

  private fun getConfigurationFromContext(e: AnActionEvent): PythonRunConfiguration? {
    val configurationsFromContext =
      ConfigurationContext.getFromContext(e.dataContext, e.place).configurationsFromContext
    if (!configurationsFromContext.isNullOrEmpty()) {
      // Only the first configuration is used; one that is not a PythonRunConfiguration gives null.
      return configurationsFromContext[0]?.configuration as? PythonRunConfiguration
    }
    return null
  }

  override fun update(event: AnActionEvent) {
    super.update(event)
    event.presentation.putClientProperty(ActionUtil.HIDE_DROPDOWN_ICON, true)
    event.presentation.setText(contextAction.executor.getStartActionText(""), true)
    event.presentation.isVisible = true
    // The action always stays visible, but is enabled only when a configuration is found and its
    // type is dumb-aware.
    event.presentation.isEnabled = getConfigurationFromContext(event)?.type?.isDumbAware ?: false
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

}
