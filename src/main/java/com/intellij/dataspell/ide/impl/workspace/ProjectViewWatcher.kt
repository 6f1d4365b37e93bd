/*
 * Tracks whether the project view tool window is active now or was deactivated within a short
 * grace period, so callers can tell if the user's last context was the project view. Two listeners
 * write the shared flag and timestamp. One reacts to tool window state changes. The other is
 * added, once the project view registers, to its tree's focus-lost event. Both record a
 * deactivation time only on an active-to-inactive transition, and isProjectViewWasActiveRecently
 * reads the flag and timestamp together.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowId
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.openapi.wm.ex.ToolWindowManagerListener.ToolWindowManagerEventType
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent

// Time after deactivation during which the project view still counts as recently active
private const val POSSIBLE_DELAY_MS = 200

class ProjectViewWatcher(private val project: Project) : ToolWindowManagerListener, Disposable {
  private var projectViewActive: Boolean = false
  /**
   * Starts at construction time, so for the first 200 ms after creation the view counts as
   * recently active even if it never was.
   */
  private var projectViewDeactivationTime = System.currentTimeMillis()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectViewWatcher = project.service()
  }

  init {
    // The connection is tied to this watcher as its parent disposable, so the subscription ends
    // when the watcher is disposed.
    val connection = this.project.messageBus.connect(this)
    connection.subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun toolWindowsRegistered(ids: List<String>, toolWindowManager: ToolWindowManager) {
        if (ids.contains(ToolWindowId.PROJECT_VIEW)) {
          val projectView = ProjectView.getInstance(project)
          // Only the tree of the pane current at registration time gets the focus listener; panes
          // shown later have none.
          val projectViewPane = projectView.getProjectViewPaneById(projectView.currentViewId)
          val tree = projectViewPane?.tree
          tree?.addFocusListener(object : FocusAdapter() {
            override fun focusLost(e: FocusEvent) {
              // The time is stamped only on a real transition, so repeated focus losses while
              // already inactive don't move the deactivation time forward.
              if (projectViewActive) {
                projectViewDeactivationTime = System.currentTimeMillis()
              }
              projectViewActive = false
            }
          })
        }
      }

      override fun stateChanged(toolWindowManager: ToolWindowManager, changeType: ToolWindowManagerEventType) {
        val projectView = ToolWindowManager.getInstance(project).getToolWindow(ToolWindowId.PROJECT_VIEW)
        // A missing project view tool window counts as inactive.
        val projectViewActiveNewState = projectView?.isActive ?: false
        if (projectViewActive && !projectViewActiveNewState) {
          projectViewDeactivationTime = System.currentTimeMillis()
        }
        projectViewActive = projectViewActiveNewState
      }
    })
  }

  /**
   * Example: deactivated at t=1000 ms, a query at 1150 gives 150 < 200 and returns true, while a
   * query at 1250 returns false.
   */
  fun isProjectViewWasActiveRecently() =
    projectViewActive || System.currentTimeMillis() - projectViewDeactivationTime < POSSIBLE_DELAY_MS

  /**
   * Nothing to release here; the message bus connection is registered under this object as its
   * parent disposable.
   */
  override fun dispose() = Unit
}
