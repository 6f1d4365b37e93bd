/*
 * Makes a local terminal start in the working directory resolved from the project's workspace
 * context, or in the user's home directory when that lookup returns null.
 */
package com.intellij.dataspell.ide.impl.terminal

import com.intellij.dataspell.ide.impl.workspace.WorkspaceUtil
import com.intellij.openapi.project.Project
import com.intellij.util.SystemProperties
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer

internal class DSTerminalCustomizer : LocalTerminalCustomizer() {
  override fun getDefaultFolder(project: Project): String {
    val workingDir = WorkspaceUtil.getWorkingDirectoryFromContext(project)
    return workingDir?.path ?: SystemProperties.getUserHome()
  }
}
