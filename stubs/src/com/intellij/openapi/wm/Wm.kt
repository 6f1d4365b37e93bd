// Stand-in for the IDE host: com.intellij.openapi.wm (tool windows, the status bar and its widgets).
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.openapi.wm.ex.ToolWindowManagerListener.ToolWindowManagerEventType
import host.Host
import kotlinx.coroutines.CoroutineScope
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Lacks IntelliJ's TOP anchor.
 */
enum class ToolWindowAnchor {
  LEFT, BOTTOM, RIGHT;

  override fun toString() = name.lowercase()
}

object ToolWindowId {
  const val PROJECT_VIEW = "Project"
  const val RUN = "Run"
  const val DEBUG = "Debug"
}

/** A tool window; every change prints a `[toolwindow]` line and tells the project's ToolWindowManagerListeners. */
class ToolWindow(val id: String, anchor: ToolWindowAnchor, visible: Boolean, private val project: Project) {
  var anchor = anchor
    private set
  var isVisible = visible
    private set
  /**
   * Settable here; IntelliJ's ToolWindow only reports isActive and becomes active through
   * activate.
   */
  var isActive = false
    set(value) { field = value; changed(ToolWindowManagerEventType.ActivateToolWindow) }
  var isAvailable = true
    set(value) {
      field = value
      Host.print("toolwindow", "$id available $value")
      changed(ToolWindowManagerEventType.SetToolWindowAvailable)
    }

  fun show() {
    isVisible = true
    Host.print("toolwindow", "$id shown")
    changed(ToolWindowManagerEventType.ShowToolWindow)
  }

  fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {
    this.anchor = anchor
    Host.print("toolwindow", "$id anchor $anchor")
    runnable?.run()
    changed(ToolWindowManagerEventType.SetToolWindowAnchor)
  }

  private fun changed(type: ToolWindowManagerEventType) =
    project.messageBus.syncPublisher(ToolWindowManagerListener.TOPIC).stateChanged(ToolWindowManager.getInstance(project), type)
}

/** The tool windows of a project (the host's implementation is host.ToolWindowManagerImpl). */
abstract class ToolWindowManager {
  abstract fun getToolWindow(id: String?): ToolWindow?

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}

class StatusBar {
  val component: JComponent = JPanel()
  val widgets = mutableListOf<StatusBarWidget>()
}

interface StatusBarWidget {
  fun ID(): String
  fun install(statusBar: StatusBar) {}
}

interface StatusBarWidgetFactory {
  fun getId(): String
  fun getDisplayName(): String
  fun isAvailable(project: Project): Boolean
  fun createWidget(project: Project, scope: CoroutineScope): StatusBarWidget
}
