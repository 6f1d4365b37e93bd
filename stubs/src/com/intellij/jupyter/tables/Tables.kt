// Stand-in for the IDE host: the command executor of a table shown from a notebook's kernel.
package com.intellij.jupyter.tables

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.environment.frame.JupyterVarsFrameAccessor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.scientific.tables.api.DSTableCommandExecutor

class JupyterTableCommandExecutor(frameAccessor: JupyterVarsFrameAccessor, editor: EditorImpl) : DSTableCommandExecutor

object JupyterTableCommandExecutorFactory {
  fun getJupyterTableCommandExecutor(project: Project, file: BackedNotebookVirtualFile, frameAccessor: JupyterVarsFrameAccessor?, editor: EditorImpl) =
    JupyterTableCommandExecutor(frameAccessor ?: JupyterVarsFrameAccessor(project, file), editor)
}
