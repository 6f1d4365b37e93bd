/*
 * Adjusts Python inspections for notebooks backed by remote Jupyter files: interpreter warnings
 * are suppressed for them, while the unresolved-reference override returns null for every file.
 */
package com.intellij.dataspell.ide.impl.jupyter

import com.intellij.jupyter.core.jupyter.remote.vfs.JupyterRemoteVirtualFile
import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyFile

class JupyterRemotePyInspectionExtension : PyInspectionExtension() {
  override fun overrideUnresolvedReferenceInspection(file: PsiFile): Boolean? {
    val vFile = BackedVirtualFile.getOriginFileIfBacked(file.virtualFile)
    if (vFile is JupyterRemoteVirtualFile) {
      return null;
    }
    return null
  }

  override fun ignoreInterpreterWarnings(file: PyFile): Boolean {
    // Notebook views are backed files, so the origin file is checked rather than the view itself.
    val vFile = BackedVirtualFile.getOriginFileIfBacked(file.virtualFile)
    if (vFile is JupyterRemoteVirtualFile) {
      return true;
    }
    return false
  }
}
