/*
 * Relabels the module delete action and its confirmation prompt with detach-directory wording, and
 * refuses deletion when the project is a workspace.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider

private class DSModuleDeleteProvider : ModuleDeleteProvider() {

    override fun getActionTitle(): String {
        return DataSpellIdeImplBundle.message("detach.directory.action.text")
    }

    /**
     * names and numberOfModules are passed to the message in that order, as its two parameters.
     */
    override fun getConfirmationText(names: String?, numberOfModules: Int): String {
        return DataSpellIdeImplBundle.message("detach.directory.confirmation.dialog.prompt", names, numberOfModules)
    }

    /**
     * With no project in the data context the workspace check is skipped, and the base provider
     * decides.
     */
    override fun canDeleteElement(dataContext: DataContext): Boolean {
        val project: Project? = dataContext.getData(CommonDataKeys.PROJECT)
        if (project != null && WorkspaceUtil.isWorkspace(project)) {
            return false
        }
        return super.canDeleteElement(dataContext)
    }

}
