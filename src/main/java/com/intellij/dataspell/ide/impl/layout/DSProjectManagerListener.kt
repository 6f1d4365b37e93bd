/*
 * Applies the Jupyter connections layout when a project opens, but only when the saved layout id
 * differs; storing the id afterwards makes later opens skip it.
 */
package com.intellij.dataspell.ide.impl.layout

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManagerListener

class DSProjectManagerListener : ProjectManagerListener {
  override fun projectOpened(project: Project) {
    val layoutSettings = DSProjectLayoutSettings.getSettings(project)
    val layout = DSProjectJupyterConnectionsLayout()
    if (layout.id != layoutSettings.id) {
      layout.apply(project)
      layoutSettings.id = layout.id
    }
  }
}
