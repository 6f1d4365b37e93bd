// Stand-in for the IDE host: a notebook that lives on a remote Jupyter server.
package com.intellij.jupyter.core.jupyter.remote.vfs

import com.intellij.openapi.vfs.VirtualFile

class JupyterRemoteVirtualFile(private val remotePath: String) : VirtualFile(null, remotePath.substringAfterLast('/')) {
  override fun getPath() = remotePath
}
