// Stand-in for the IDE host: the kernel's report of its variables.
package com.intellij.jupyter.core.jupyter.variables.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.util.messages.Topic
import com.intellij.xdebugger.frame.XValue

interface JupyterEnvironmentUpdateListener {
  fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: BackedNotebookVirtualFile, values: List<XValue>?)

  companion object {
    val TOPIC = Topic("Jupyter environment update", JupyterEnvironmentUpdateListener::class.java)
  }
}
