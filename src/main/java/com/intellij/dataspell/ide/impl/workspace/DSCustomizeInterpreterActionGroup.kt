/*
 * Builds a context-menu group for picking the Python interpreter of the module that owns the
 * directory the action event points at. `update` and `getChildren` resolve the same project, file
 * and module through `WorkspaceUtil`, so the group is shown exactly when it has children to offer.
 * The children are one choice entry per known Python SDK, one more entry built with a null SDK, a
 * separator, and then the standard add-interpreter actions. When an interpreter is created through
 * those actions, the callback schedules an SDK refresh and assigns the new interpreter to the
 * module.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.project.DumbAware
import com.jetbrains.python.sdk.AddInterpreterActions
import com.jetbrains.python.sdk.ModuleOrProject
import com.jetbrains.python.sdk.PythonSdkUpdater
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.sdk.setPythonSdk

class DSCustomizeInterpreterActionGroup: ActionGroup(), DumbAware {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // The group starts hidden, so each early return below leaves it disabled and invisible.
    e.presentation.isEnabledAndVisible = false
    val project = e.project ?: return
    val file = WorkspaceUtil.getFile(e) ?: return
    val module = WorkspaceUtil.getModuleByDirectory(project, file)
    e.presentation.isEnabledAndVisible = module != null
  }

  /**
   * The event is nullable here; a null event, project, file or module each gives an empty array,
   * which matches the cases where `update` hides the group.
   */
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    val project = e?.project ?: return emptyArray()
    val file = WorkspaceUtil.getFile(e) ?: return emptyArray()
    val module = WorkspaceUtil.getModuleByDirectory(project, file) ?: return emptyArray()
    val moduleAndProject = ModuleOrProject.ModuleAndProject(module)
    val result = arrayListOf<AnAction>()
    for (sdk in PythonSdkUtil.getAllSdks()) {
      result.add(ChooseInterpreterAction(project, module, sdk))
    }
    // This entry comes after all the SDK entries and carries no SDK.
    result.add(ChooseInterpreterAction(project, module, null))
    result.add(Separator.getInstance())
    // The callback runs with each newly created SDK: it queues a refresh of that SDK for the
    // project and then makes it this module's interpreter.
    result.addAll(AddInterpreterActions.collectAddInterpreterActions(moduleAndProject) { sdk ->
      PythonSdkUpdater.scheduleUpdate(sdk, project)
      module.setPythonSdk(sdk)
    })
    return result.toTypedArray()
  }
}
