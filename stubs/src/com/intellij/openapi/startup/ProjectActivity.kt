// Stand-in for the IDE host: com.intellij.openapi.startup (activities run after a project opens).
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
