// Stand-in for the IDE host: the project's list of interpreters as a model of the SDK table.
package com.jetbrains.python.configuration

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.projectRoot.ProjectSdksModel
import host.ProjectLevel

@ProjectLevel
class PyConfigurableInterpreterList(private val project: Project) {
  /** A model of the interpreters the table has now; applying it commits what was added to it. */
  val model: ProjectSdksModel get() = ProjectSdksModel().apply { reset(project) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PyConfigurableInterpreterList = project.getService(PyConfigurableInterpreterList::class.java)
  }
}
