// Stand-in for the IDE host: the project manager's opening API.
package com.intellij.openapi.project.ex

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import java.nio.file.Path

abstract class ProjectManagerEx : ProjectManager() {
  abstract suspend fun openProjectAsync(projectStoreBaseDir: Path, options: OpenProjectTask): Project?

  companion object {
    @JvmStatic
    fun getInstanceEx(): ProjectManagerEx = getInstance() as ProjectManagerEx
  }
}
