// Stand-in for the IDE host: com.intellij.ide.projectView (the project view, its selection topic and node decorations).
package com.intellij.ide.projectView

import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

abstract class ProjectView {
  abstract val currentViewId: String?
  abstract val currentProjectViewPane: AbstractProjectViewPane?
  abstract fun getProjectViewPaneById(id: String?): AbstractProjectViewPane?
  abstract fun select(element: Any?, file: VirtualFile, requestFocus: Boolean)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectView = project.getService(ProjectView::class.java)
  }
}

interface ProjectViewSelectionListener {
  fun onChanged()
}

val PROJECT_VIEW_SELECTION_TOPIC = Topic("project view selection", ProjectViewSelectionListener::class.java)

/**
 * Keeps only the location string, whereas the platform's PresentationData also carries the text,
 * icon and tooltip of a node.
 */
class PresentationData {
  private var location: String? = null
  fun getLocationString() = location
  fun setLocationString(text: String?) { location = text }
}

open class ProjectViewNode<T>(val project: Project?, value: T, val virtualFile: VirtualFile?)

interface ProjectViewNodeDecorator {
  fun decorate(node: ProjectViewNode<*>, data: PresentationData)
}
