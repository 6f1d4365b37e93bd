// Stand-in for the IDE host: the notebook plugin's project-wide coroutine scope.
package com.intellij.jupyter.core.core.api

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

object NotebookDisposable {
  fun forProject(project: Project): CoroutineScope = (project as host.Container).containerScope
}
