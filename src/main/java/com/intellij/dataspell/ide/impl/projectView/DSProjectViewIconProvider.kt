/*
 * Gives directories that are attached to the workspace the module icon. For other directories and
 * for any non-directory element it returns null, so other providers decide the icon.
 */
package com.intellij.dataspell.ide.impl.projectView

import com.intellij.dataspell.ide.impl.workspace.WorkspaceUtil
import com.intellij.icons.AllIcons
import com.intellij.ide.IconProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import javax.swing.Icon

class DSProjectViewIconProvider: IconProvider() {
  override fun getIcon(element: PsiElement, flags: Int): Icon? {
    if (element !is PsiDirectory) return null

    val project = element.project
    val virtualFile = element.virtualFile

    if (WorkspaceUtil.isAttachedDirectory(project, virtualFile)) {
      return AllIcons.Nodes.Module
    }

    return null
  }
}
