// Stand-in for the IDE host: the Jupyter notebook file type.
package com.intellij.notebooks.jupyter.core.jupyter

import com.intellij.openapi.fileTypes.FileType

object JupyterFileType : FileType {
  override val name = "Jupyter"
  override val defaultExtension = "ipynb"
}
