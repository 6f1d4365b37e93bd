/*
 * Defines the attachable workspace pane of the project view. Its empty tree shows a description
 * and a link that opens the directory chooser to attach a folder. It adds a promotion panel from
 * the first registered DsWorkspacePromoter extension when one provides a panel. Directories
 * dropped onto the pane are attached one at a time.
 */
package com.intellij.dataspell.ide.impl.projectView

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.workspace.DsWorkspacePromoter
import com.intellij.ide.projectView.impl.AttachableProjectViewPane
import com.intellij.ide.projectView.impl.ProjectViewTree
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.AttachProjectAction
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JComponent
import javax.swing.tree.DefaultTreeModel

class DSProjectViewPane(project: Project) : AttachableProjectViewPane(project) {
  override fun getWeight(): Int {
    // A negative weight sorts this pane ahead of panes with larger weights.
    return -1
  }

  override fun createTree(treeModel: DefaultTreeModel): ProjectViewTree {
    val tree = super.createTree(treeModel)
    // Clearing the default empty text first means only the two lines appended below are shown.
    tree.emptyText.text = ""
    tree.emptyText.appendLine(DataSpellIdeImplBundle.message("workspace.panel.empty.attach.directory.description.text"),
                              SimpleTextAttributes.GRAY_ATTRIBUTES, null)
    tree.emptyText.appendLine(DataSpellIdeImplBundle.message("workspace.panel.empty.attach.directory.promotion.text"),
                              SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
      // The validator accepts every directory, so the already-attached check done in
      // DSAddDirectoryAction does not apply here.
      AttachProjectAction.chooseAndAttachToProject(myProject, { _, _ -> true })
    }
    return tree
  }

  override fun createPromoter(): JComponent? {
    // With no extension registered, or no panel returned for this project, the pane shows no
    // promoter.
    val promoter = DsWorkspacePromoter.DS_WORKSPACE_PROMOTER_EP.extensionList.firstOrNull() ?: return null
    val promotionPanel = promoter.getPromotionPanel(myProject) ?: return null
    // Matching the tree background keeps the panel from standing out against the pane.
    promotionPanel.background = myTree.background
    return promotionPanel
  }

  override fun processDroppedDirectories(dirs: List<VirtualFile>) {
    for (file in dirs) {
      AttachProjectAction.attachProject(file, myProject)
    }
  }
}
