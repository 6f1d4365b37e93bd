/*
 * Adds a location string to project-view nodes whose local directory has a running Jupyter server
 * mapped to it. The string comes from a bundle message built from the server URI and the file
 * path, and nodes without a mapping keep their presentation unchanged.
 */
package com.intellij.dataspell.ide.impl.jupyter.connections.management

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.jupyter.core.jupyter.connections.managed.JupyterRunningServersDirectoryMapper

class JupyterServerProjectViewNodeDecorator : ProjectViewNodeDecorator {
  override fun decorate(node: ProjectViewNode<*>, data: PresentationData) {
    // Nodes without a project or a local virtual file are left undecorated.
    val project = node.project ?: return
    val virtualFile = node.virtualFile?.takeIf { it.isInLocalFileSystem } ?: return

    val path = virtualFile.toNioPath()
    // A null result means no running server is mapped to this exact path.
    val uri = JupyterRunningServersDirectoryMapper.instance(project).serversByDirectory[path]
    if (uri != null) {
      // The URI is given in ASCII form, with any non-ASCII characters escaped.
      data.setLocationString(DataSpellIdeImplBundle.message("Jupyter.local.server.location.string", uri.toASCIIString(), virtualFile.path))
    }
  }
}
