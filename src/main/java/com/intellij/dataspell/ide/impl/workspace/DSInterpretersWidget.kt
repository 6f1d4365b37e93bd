/*
 * Shows the Python interpreter for the current context as a status-bar widget and opens a popup
 * for changing interpreters. `getWidgetState` first looks for an SDK tied to the working directory
 * taken from the context. If none is found, it falls back to the SDK of the module that owns the
 * file, or else the workspace module. `registerCustomListeners` maps many IDE events to
 * `update()`, which recomputes that state. `createPopup` builds a list with a project-level
 * chooser, one chooser per attached module, and the new-interpreter and settings actions. The
 * top-level `chooseInterpreter` function swaps a module's SDK and moves the transferred roots
 * along with it.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.codeInsight.daemon.impl.EditorTrackerListener
import com.intellij.ide.DataManager
import com.intellij.ide.projectView.PROJECT_VIEW_SELECTION_TOPIC
import com.intellij.ide.projectView.ProjectView
import com.intellij.ide.projectView.ProjectViewSelectionListener
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.openapi.wm.impl.status.EditorBasedStatusBarPopup
import com.intellij.util.messages.MessageBusConnection
import com.intellij.util.text.trimMiddle
import com.jetbrains.python.PyBundle
import com.jetbrains.python.sdk.PySdkUtil
import com.jetbrains.python.sdk.getNoInterpreterMarker
import com.jetbrains.python.sdk.getPythonSdk
import com.jetbrains.python.sdk.icon
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.sdk.removeTransferredRoots
import com.jetbrains.python.sdk.setPythonSdk
import com.jetbrains.python.sdk.transferRoots
import com.jetbrains.python.statistics.getModules
import java.awt.event.FocusEvent
import java.awt.event.FocusListener
import kotlinx.coroutines.CoroutineScope

class DSInterpretersWidget(project: Project, scope: CoroutineScope) : EditorBasedStatusBarPopup(project, false, scope) {

  /**
   * Returns the file-level `ID` constant, which is the same value the factory reports.
   */
  override fun ID() = ID

  /**
   * A new instance reuses this widget's coroutine scope.
   */
  override fun createInstance(project: Project) = DSInterpretersWidget(project, scope)

  override fun getWidgetState(file: VirtualFile?): WidgetState {
    val workingDirectory = WorkspaceUtil.getWorkingDirectoryFromContext(project)
    // Only a local-file-system directory is looked up; a non-local or missing working directory
    // leaves `sdk` null and falls through to the module lookup.
    var sdk = workingDirectory?.let { if (it.isInLocalFileSystem) PySdkUtil.findSdkForDirectory(project, it.toNioPath(), /* inclusive */ true) else null }

    if (sdk == null) {
      val workspaceModule = WorkspaceUtil.getWorkspaceModule(project)
      // The file's own module wins over the workspace module; if the file is null or has no module
      // and there is no workspace module, the widget is hidden.
      val module = file?.let { ModuleUtil.findModuleForFile(it, project) } ?: workspaceModule ?: return WidgetState.HIDDEN
      sdk = PythonSdkUtil.findPythonSdk(module)
    }

    if (sdk == null) {
      // With no SDK, the widget stays visible, shows the no-interpreter marker and has an empty
      // tooltip.
      return WidgetState("", getNoInterpreterMarker(), true)
    }
    else {
      val tooltip = PyBundle.message("current.interpreter", sdk.name)
      // Names over 50 characters are shortened in the middle, keeping the start and end; the
      // tooltip still carries the full name.
      val shortName = sdk.name.trimMiddle(50)
      val result = WidgetState(tooltip, shortName, true)
      result.icon = icon(sdk)
      return result
    }
  }

  /**
   * Every subscription below calls `update()`, which re-runs `getWidgetState`, so the widget
   * follows root changes, editor switches, project-view selection, tool-window changes and
   * navigation.
   */
  override fun registerCustomListeners(connection: MessageBusConnection) {
    connection.subscribe(ModuleRootListener.TOPIC, object : ModuleRootListener {
      override fun rootsChanged(event: ModuleRootEvent) =
        update()
    })

    connection.subscribe(EditorTrackerListener.TOPIC, object : EditorTrackerListener {
      override fun activeEditorsChanged(activeEditors: List<Editor?>) =
        update()
    })

    connection.subscribe(PROJECT_VIEW_SELECTION_TOPIC, object : ProjectViewSelectionListener {
      override fun onChanged() = update()
    })

    connection.subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun stateChanged(toolWindowManager: ToolWindowManager) =
        update()
    })

    connection.subscribe(IdeDocumentHistoryImpl.RecentPlacesListener.TOPIC, object : IdeDocumentHistoryImpl.RecentPlacesListener {
      override fun recentPlaceAdded(changePlace: IdeDocumentHistoryImpl.PlaceInfo, isChanged: Boolean) =
        update()

      // Removing a recent place does not trigger a refresh; only additions do.
      override fun recentPlaceRemoved(changePlace: IdeDocumentHistoryImpl.PlaceInfo, isChanged: Boolean) = Unit
    })

    // Once the Project tool window appears, refresh the widget whenever its tree gains or loses focus
    connection.subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun toolWindowsRegistered(ids: List<String?>, toolWindowManager: ToolWindowManager) {
        // Only registration of the tool window with id "Project" attaches a listener; if the
        // current pane or its tree is missing, nothing is attached.
        if (ids.contains("Project")) {
          val projectView = ProjectView.getInstance(project)
          val tree = projectView.getProjectViewPaneById(projectView.currentViewId)?.tree ?: return
          val focusListener = object : FocusListener {
            override fun focusGained(e: FocusEvent) {
              update()
            }

            override fun focusLost(e: FocusEvent) {
              update()
            }
          }
          tree.addFocusListener(focusListener)
          // The tree outlives the widget, so the listener goes when the widget is disposed.
          Disposer.register(this@DSInterpretersWidget) { tree.removeFocusListener(focusListener) }
        }
      }
    })
  }

  /**
   * The popup lists a chooser built with a null module first, then choosers for the other modules,
   * then the interpreter-creation and settings actions.
   */
  override fun createPopup(context: DataContext): ListPopup {
    val workspaceModule = WorkspaceUtil.getWorkspaceModule(project)

    val actionGroup = object : DefaultActionGroup(), DumbAware {}

    actionGroup.addAction(ChooseInterpreterActionGroup(project, null))
    // The workspace module is left out of the per-module list.
    val attachedModules = project.getModules().filter { it != workspaceModule }
    if (attachedModules.isNotEmpty()) {
      actionGroup.addSeparator()
      for (module in attachedModules) {
        actionGroup.addAction(ChooseInterpreterActionGroup(project, module))
      }
    }
    actionGroup.addSeparator()
    // The action is looked up by id and is added only when it is registered.
    val newInterpreter = ActionManager.getInstance().getAction("Python.NewInterpreter.Extra")
    if (newInterpreter != null) {
      actionGroup.add(newInterpreter)
    }
    actionGroup.addAction(OpenInterpreterSettingsAction())

    // This assumes the widget is installed in a status bar; a null `myStatusBar` would throw here.
    val dataContext = DataManager.getInstance().getDataContext(myStatusBar!!.component)
    return AttachedDirectoriesListPopup(actionGroup, dataContext)
  }
}

/**
 * This id is shared by the widget and its factory, so the two always match.
 */
internal const val ID = "dsInterpreterWidget"

/**
 * Roots transferred from the old SDK are removed before the SDK changes; after that, the roots of
 * the new SDK are transferred. A null SDK also makes the module inherit the project SDK.
 */
fun chooseInterpreter(module: Module, sdk: Sdk?) {
  removeTransferredRoots(module, module.getPythonSdk())
  module.setPythonSdk(sdk)
  if (sdk == null) ModuleRootModificationUtil.setSdkInherited(module)
  module.transferRoots(sdk)
}
