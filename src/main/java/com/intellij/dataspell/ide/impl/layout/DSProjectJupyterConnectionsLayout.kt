/*
 * Applies a fixed tool window arrangement to a project: when the Project tool window exists, it is
 * shown, Structure is anchored to the right, and Favorites and Bookmarks are made unavailable. The
 * id names this arrangement, so a caller can store it and avoid applying the arrangement twice.
 */
package com.intellij.dataspell.ide.impl.layout

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager

/**
 * Shows the Project tool window, moves Structure to the right side
 * and hides Favorites and Bookmarks.
 */
class DSProjectJupyterConnectionsLayout : DSProjectLayout {
  override val id: String
    get() = "JupyterRightHiddenStructureLayout"

  override fun apply(project: Project) {
    val toolWindowManager = ToolWindowManager.getInstance(project)
    val toolWindow = toolWindowManager.getToolWindow("Project")

    // Nothing changes if Project is missing; a missing Structure, Favorites or Bookmarks window is
    // skipped by its null-checked call.
    if (toolWindow != null) {
      activate(toolWindowManager)
    }
  }

  companion object {
    private fun activate(toolWindowManager: ToolWindowManager) {
      with(toolWindowManager) {
        getToolWindow("Project")?.show()

        getToolWindow("Structure")?.apply {
          setAnchor(ToolWindowAnchor.RIGHT) {}
        }

        getToolWindow("Favorites")?.let {
          it.isAvailable = false
        }

        getToolWindow("Bookmarks")?.let {
          it.isAvailable = false
        }
      }
    }
  }
}
