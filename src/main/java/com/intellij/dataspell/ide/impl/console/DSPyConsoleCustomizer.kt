/*
 * Chooses the module for a Python console: a module already supplied by the context wins, and
 * otherwise the working directory taken from the workspace context is mapped to a module.
 */
package com.intellij.dataspell.ide.impl.console

import com.intellij.dataspell.ide.impl.workspace.WorkspaceUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.console.PyConsoleCustomizer

class DSPyConsoleCustomizer : PyConsoleCustomizer {
  override fun guessConsoleModule(project: Project, contextModule: Module?): Module? {
    if (contextModule != null) return contextModule
    val workingDirectory = WorkspaceUtil.getWorkingDirectoryFromContext(project)
    // Yields null when no working directory is found, otherwise whatever getModuleByDirectory
    // returns for that directory.
    return workingDirectory?.let { WorkspaceUtil.getModuleByDirectory(project, it) }
  }
}
