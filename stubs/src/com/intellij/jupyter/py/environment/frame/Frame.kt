// Stand-in for the IDE host: evaluation in a notebook's kernel, over the variables the kernel last reported.
package com.intellij.jupyter.py.environment.frame

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyDebugValue
import java.util.concurrent.ConcurrentHashMap

class JupyterVarsFrameAccessor(project: Project, private val file: BackedNotebookVirtualFile) {
  fun evaluate(expression: String?, execute: Boolean, doTrunc: Boolean): PyDebugValue =
    variables[file.file.path]?.get(expression.orEmpty()) ?: throw IllegalStateException("NameError: name '$expression' is not defined")

  companion object {
    /** The kernel's variables by notebook path, then by name. */
    val variables = ConcurrentHashMap<String, MutableMap<String, PyDebugValue>>()
  }
}
