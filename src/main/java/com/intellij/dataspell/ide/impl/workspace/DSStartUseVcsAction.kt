/*
 * Action that enables version control for a single attached directory that is not yet inside a
 * repository. update runs on a background thread. It shows the action only for a trusted project
 * whose one selected file is an attached directory with no repository. actionPerformed checks the
 * attachment again, then opens a dialog to pick the VCS.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dvcs.repo.VcsRepositoryManager
import com.intellij.ide.actions.StartUseVcsDialog
import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAware

class DSStartUseVcsAction : AnAction(), DumbAware {

    override fun update(e: AnActionEvent) {
        val project = e.project
        val files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)
        // Hidden first, so every early return below leaves the action hidden and disabled.
        e.presentation.setEnabledAndVisible(false)
        if (project == null || files == null || files.size != 1 || !TrustedProjects.isProjectTrusted(project)) return

        val file = files[0]!!
        if (!WorkspaceUtil.isAttachedDirectory(project, file)) return

        val repository = VcsRepositoryManager.getInstance(project).getRepositoryForFile(file, true)
        e.presentation.setEnabledAndVisible(repository == null)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY) ?: return
        val file = files[0]!!
        if (!WorkspaceUtil.isAttachedDirectory(project, file)) {
            return
        }

        val dialog = StartUseVcsDialog(project, file.path)
        // If the dialog is cancelled, nothing is enabled.
        if (dialog.showAndGet()) {
            val vcs = dialog.vcs
            vcs!!.enableIntegration(file)
        }
    }
}
