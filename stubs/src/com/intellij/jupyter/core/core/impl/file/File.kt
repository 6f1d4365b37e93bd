// Stand-in for the IDE host: a notebook file as the Jupyter plugin holds it.
package com.intellij.jupyter.core.core.impl.file

import com.intellij.openapi.vfs.VirtualFile

data class BackedNotebookVirtualFile(val file: VirtualFile) {
  companion object {
    fun takeBackend(file: VirtualFile) = BackedNotebookVirtualFile(file)
  }
}
