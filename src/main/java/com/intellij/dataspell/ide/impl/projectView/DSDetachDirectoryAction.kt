/*
 * Detaches selected directories from the workspace after the user confirms in a dialog. There are
 * two modes. If the data context holds modules that ModuleDeleteProvider can delete, those modules
 * are detached. Otherwise, any selected file that is itself a content root is removed as a content
 * entry from every module. update enables the action when either mode applies, using the same
 * checks as actionPerformed. Changes run inside a write action, and only after the user presses
 * OK.
 */
package com.intellij.dataspell.ide.impl.projectView

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.ide.IdeBundle
import com.intellij.ide.actions.AttachDirectoryUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.baseDir
import com.jetbrains.python.statistics.getModules

class DSDetachDirectoryAction : DumbAwareAction() {

  init {
    templatePresentation.text = DataSpellIdeImplBundle.message("detach.directory.action.text")
  }

  override fun update(e: AnActionEvent) {
    val modulesToDetach = ModuleDeleteProvider().canDeleteElement(e.dataContext)
    val contentRootsToDelete = getContentRoots(e).isNotEmpty()

    e.presentation.isEnabled = modulesToDetach || contentRootsToDelete
  }

  /**
   * Asks for update to run on a background thread rather than the UI thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return

    if (ModuleDeleteProvider().canDeleteElement(e.dataContext)) {
      val modules = e.getData(LangDataKeys.MODULE_CONTEXT_ARRAY) ?: return
      // Modules without a base directory are left out of the dialog's list. detachModules still
      // receives the whole modules array.
      val directoriesToDelete = modules.mapNotNull { it.baseDir }.toList()
      // If no selected module has a base directory, the action does nothing and shows no dialog.
      if (directoriesToDelete.isEmpty()) return

      detachWithConfirmation(project, directoriesToDelete) {
        detachModules(project, modules)
      }

    }
    else {
      // With no modules there are no content entries to remove, so the action stops here.
      if (project.getModules().isEmpty()) return
      val directoriesToDelete = getContentRoots(e)
      if (directoriesToDelete.isEmpty()) return

      detachWithConfirmation(project, directoriesToDelete) {
        for (module in project.getModules()) {
          detachContentRoots(module, directoriesToDelete)
        }
      }
    }
  }

  private fun getContentRoots(e: AnActionEvent): List<VirtualFile> {
    val project = e.project ?: return emptyList()
    val projectFileIndex = ProjectFileIndex.getInstance(project)
    val virtualFiles = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY) ?: return emptyList()
    // A file is kept only when it is its own content root. A root folder passes, but a subfolder
    // inside it resolves to that root and is dropped.
    return virtualFiles.filter { it == projectFileIndex.getContentRootForFile(it) }.toList()
  }

  private fun detachWithConfirmation(project: Project, directoriesToDelete: List<VirtualFile>, runnable: () -> Unit) {
    val target = AttachDirectoryUtils.getDisplayName(directoriesToDelete)
    // The directory count is passed so that the title can match the number of items.
    val confirmationDialogTitle = DataSpellIdeImplBundle.message("detach.directory.confirmation.dialog.title", directoriesToDelete.size)
    val message = IdeBundle.message("detach.directory.dialog.message.detach.0", target)
    val detachChoice = Messages.showOkCancelDialog(project,
                                          message,
                                          confirmationDialogTitle,
                                          IdeBundle.message("detach.directory.dialog.button.detach"),
                                          Messages.getCancelButton(),
                                          Messages.getQuestionIcon())
    // Cancel or closing the dialog leaves the workspace unchanged.
    if (detachChoice == Messages.OK) {
      runWriteAction {
        runnable()
      }
    }
  }

  private fun detachContentRoots(workspaceModule: Module, roots: List<VirtualFile>) {
    // updateModel edits a modifiable copy of the module's roots and commits it after the lambda. A
    // module with no matching entry is left as it was.
    ModuleRootModificationUtil.updateModel(workspaceModule) { model ->
      for (entry in model.contentEntries) {
        // An entry whose file is null never matches, so it is always kept.
        if (roots.contains(entry.file)) {
          model.removeContentEntry(entry)
        }
      }
    }
  }

  private fun detachModules(project: Project, modules: Array<Module>) {
    ModuleDeleteProvider.detachModules(project, modules)
  }
}
