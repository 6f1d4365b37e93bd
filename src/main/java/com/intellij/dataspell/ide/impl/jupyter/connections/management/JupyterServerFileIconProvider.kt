/*
 * Gives a directory the Jupyter working-directory icon when a running server is mapped to its
 * path; otherwise it returns null so other icon providers decide.
 */
package com.intellij.dataspell.ide.impl.jupyter.connections.management

import com.intellij.dataspell.ide.impl.DataspellIdeImplIcons
import com.intellij.ide.IconProvider
import com.intellij.jupyter.core.jupyter.connections.managed.JupyterRunningServersDirectoryMapper
import com.intellij.jupyter.core.jupyter.helper.getOriginalVirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import javax.swing.Icon

class JupyterServerFileIconProvider : IconProvider() {
  override fun getIcon(element: PsiElement, flags: Int): Icon? {
    if (element !is PsiDirectory) return null
    // Only directories whose original file is on the local file system go on to the NIO path
    // lookup.
    if (!element.virtualFile.getOriginalVirtualFile().isInLocalFileSystem) return null
    val path = element.virtualFile.toNioPath()
    val project = element.project

    // The mapper is keyed by exact Path, so only an equal path matches.
    if (JupyterRunningServersDirectoryMapper.instance(project).serversByDirectory.containsKey(path)) {
      return DataspellIdeImplIcons.JupyterWorkingDirectory
    }

    return null
  }
}
