/*
 * Action that opens CreateNewTopLevelDirectoryDialog for the current project. It is shown only
 * when an IDE view and a project are both present. Its label and icon depend on the place where it
 * is displayed.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.icons.AllIcons
import com.intellij.ide.IdeView
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.project.DumbAwareAction

class NewTopLevelDirectoryAction : DumbAwareAction() {

  override fun actionPerformed(e: AnActionEvent) {
    // The `!!` relies on `update` hiding the action whenever there is no project.
    CreateNewTopLevelDirectoryDialog(e.project!!).show()
  }

  override fun update(e: AnActionEvent) {
    val view: IdeView? = e.getData(LangDataKeys.IDE_VIEW)
    if (e.project == null || view == null) {
      e.presentation.isEnabledAndVisible = false
      return
    }

    e.presentation.isEnabledAndVisible = true

    // Places ending in "WeighingNewGroup" get the New-menu text and a folder icon; every other
    // place gets the plain text and no icon.
    if (e.place.endsWith("WeighingNewGroup")) {
      e.presentation.text = DataSpellIdeImplBundle.message("action.File.New.NewTopLevelDirectory.text")
      e.presentation.icon = AllIcons.Nodes.Folder
    } else {
      e.presentation.text = DataSpellIdeImplBundle.message("action.NewTopLevelDirectory.text")
      e.presentation.icon = null
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
}
