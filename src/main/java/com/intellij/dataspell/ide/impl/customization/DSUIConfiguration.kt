/*
 * Renames the Project view tool window to a title from the bundle for workspace projects; any
 * other project keeps the title that the base customization returns.
 */
package com.intellij.dataspell.ide.impl.customization

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.workspace.WorkspaceUtil
import com.intellij.openapi.project.Project
import com.intellij.ui.IdeUICustomization

class DSUIConfiguration: IdeUICustomization() {
  override fun getProjectViewTitle(project: Project): String {
    if (WorkspaceUtil.isWorkspace(project)) {
      return DataSpellIdeImplBundle.message("toolwindow.title.project.view")
    }
    return super.getProjectViewTitle(project)
  }
}
