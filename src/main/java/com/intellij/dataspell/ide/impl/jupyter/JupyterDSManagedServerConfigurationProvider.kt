/*
 * Supplies managed Jupyter server info for a notebook only when its connection setting is a
 * managed-server config. The working directory is the deepest project content root containing the
 * notebook, else the notebook's parent directory, else the module base directory. The display name
 * reuses that path, or falls back to the module name when none exists.
 */
package com.intellij.dataspell.ide.impl.jupyter

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.managed.JupyterRuntimeManagedServerInfo
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.server.JupyterManagedServerConfigurationProvider
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtilCore
import com.jetbrains.python.sdk.baseDir

private class JupyterDSManagedServerConfigurationProvider : JupyterManagedServerConfigurationProvider {
  override fun getJupyterManagedServerConfiguration(module: Module, notebookVirtualFile: BackedNotebookVirtualFile?): JupyterRuntimeManagedServerInfo? {
    // Without a backing notebook file there is nothing to resolve, so no server info is returned.
    notebookVirtualFile ?: return null
    val configuration = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFile(notebookVirtualFile, module.project) as? JupyterManagedServerConfig ?: return null
    val virtualFile = notebookVirtualFile.file
    val projectRootManager = ProjectRootManager.getInstance(module.project)
    // Nested roots can both contain the file, and the longest path wins; for /p/sub/nb.ipynb with
    // roots /p and /p/sub, /p/sub is chosen. With strict set to false, a root equal to the file
    // also counts.
    val contentRoot = projectRootManager.contentRoots.filter { VfsUtilCore.isAncestor(it, virtualFile, false) }.maxByOrNull { it.path.length }
    val jupyterServerWorkingDirectory: String? = contentRoot?.path ?: virtualFile.parent?.path ?: module.baseDir?.path
    val jupyterServerDisplayName: String = jupyterServerWorkingDirectory ?: module.name
    return JupyterRuntimeManagedServerInfo(
      configuration.id,
      module,
      jupyterServerWorkingDirectory,
      jupyterServerDisplayName
    )
  }
}
