// Stand-in for the IDE host: which connection each notebook uses (the managed server unless one was set).
package com.intellij.jupyter.core.jupyter.connections.settings

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConnectionConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class JupyterConnectionSettingsManager {
  /** Connections chosen for notebooks, by file path. */
  val configs = ConcurrentHashMap<String, JupyterConnectionConfig>()

  fun getConfigForVirtualFile(file: BackedNotebookVirtualFile, project: Project): JupyterConnectionConfig =
    configs[file.file.path] ?: JupyterManagedServerConfig()

  companion object {
    fun getInstance(): JupyterConnectionSettingsManager = host.App.getService(JupyterConnectionSettingsManager::class.java)
  }
}
