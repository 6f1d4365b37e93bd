// Stand-in for the IDE host: customizes where a local terminal starts.
package org.jetbrains.plugins.terminal

import com.intellij.openapi.project.Project

abstract class LocalTerminalCustomizer {
  open fun getDefaultFolder(project: Project): String? = null
}
