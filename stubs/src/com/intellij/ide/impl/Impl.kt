// Stand-in for the IDE host: com.intellij.ide.impl (opening projects, project folders, selecting in the project view).
package com.intellij.ide.impl

import com.intellij.ide.FileSelectInContext
import com.intellij.ide.GeneralSettings
import com.intellij.ide.projectView.ProjectView
import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.project.Project
import com.intellij.util.SystemProperties
import host.ProjectManagerImpl
import java.nio.file.Files
import java.nio.file.Path

class OpenProjectTask private constructor() {
  companion object {
    @JvmStatic
    fun build() = OpenProjectTask()
  }
}

object ProjectUtil {
  fun getUserHomeProjectDir(): String = SystemProperties.getUserHome().replace('\\', '/') + "/IdeProjects"

  /** The default project folder setting. */
  fun getProjectPath(): String = GeneralSettings.getInstance().defaultProjectDirectory.ifEmpty { getUserHomeProjectDir() }

  /** Creates the folder (a new project is trusted) and opens it. */
  fun openOrCreateProject(name: String, file: Path): Project? {
    Files.createDirectories(file)
    TrustedProjects.setProjectTrusted(file, true)
    return ProjectManagerImpl.open(file)
  }
}

class ProjectViewSelectInGroupTarget {
  fun selectIn(context: FileSelectInContext, requestFocus: Boolean) =
    ProjectView.getInstance(context.project).select(null, context.virtualFile, requestFocus)
}
