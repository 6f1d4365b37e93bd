// Stand-in for the IDE host: what the Jupyter plugin asks before it starts a managed server.
package com.intellij.jupyter.core.jupyter.server

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.managed.JupyterRuntimeManagedServerInfo
import com.intellij.openapi.module.Module

interface JupyterManagedServerConfigurationProvider {
  fun getJupyterManagedServerConfiguration(module: Module, notebookVirtualFile: BackedNotebookVirtualFile?): JupyterRuntimeManagedServerInfo?
}
