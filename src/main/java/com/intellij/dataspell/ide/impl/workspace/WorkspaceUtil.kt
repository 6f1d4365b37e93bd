/*
 * Helper functions for a workspace-style project. They recognise the workspace project by name,
 * map directories to modules and select a module in the project view. They also pick a working
 * directory from the current UI state. getWorkingDirectoryFromContext uses ProjectViewWatcher's
 * recent-activity flag to choose between the project view selection and the selected editor's
 * file. It then returns the directory of the module containing that file.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.ide.FileSelectInContext
import com.intellij.ide.impl.ProjectViewSelectInGroupTarget
import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessModuleDir
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.jetbrains.python.sdk.getBaseDir
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.statistics.getModules
import java.io.File
import javax.swing.tree.DefaultMutableTreeNode

class WorkspaceUtil {
  companion object {
    const val WORKSPACE_PROJECT_NAME = "workspace"

    fun selectInWorkspaceToolwindow(module: Module) {
      // A module with no base directory is silently skipped.
      val moduleDir = getBaseDir(module) ?: return
      val selectionContext = FileSelectInContext(module.project, moduleDir, null)
      // The true argument asks the project view to take focus while selecting.
      ProjectViewSelectInGroupTarget().selectIn(selectionContext, true)
    }

    fun isWorkspace(project: Project): Boolean {
      // A pure name check, so any project named "workspace" qualifies.
      return project.name == WORKSPACE_PROJECT_NAME
    }

    fun isAttachedDirectory(project: Project, file: VirtualFile): Boolean = getModuleByDirectory(project, file) != null
    
    fun getModuleByDirectory(project: Project, file: VirtualFile): Module? {
      // Plain files never match; only directories can map to a module.
      if (!file.isDirectory) return null

      return ModuleManager.getInstance(project).modules
        .firstOrNull {
          // If several modules guess the same directory, the first in ModuleManager order wins.
          it.guessModuleDir() == file
        }
    }

    fun getWorkspaceModule(project: Project): Module? =
      getModules(project).firstOrNull {
        getModulePath(it) == project.basePath
      }

    private fun getModulePath(module: Module) =
      module.moduleFilePath.let { File(it).parentFile }?.let {
        if (it.name == ".idea") it.parentFile else it
      }?.let {
        FileUtil.toSystemIndependentName(it.path)
      }

    fun getFile(e: AnActionEvent): VirtualFile? =
      e.getData(CommonDataKeys.VIRTUAL_FILE) ?: e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)?.singleOrNull()

    private fun getProjectViewFile(project: Project): VirtualFile? {
      val projectViewPane = ProjectView.getInstance(project).currentProjectViewPane ?: return null
      val selectedTreePaths = projectViewPane.selectionPaths ?: return null
      // Only the first selected path is used when several are selected.
      val treeNode = selectedTreePaths.first()?.lastPathComponent as? DefaultMutableTreeNode ?: return null
      val selectedProjectViewElement = projectViewPane.getValueFromNode(treeNode) ?: return null
      return when (selectedProjectViewElement) {
        is PsiDirectory -> {
          selectedProjectViewElement.virtualFile
        }
        is PsiElement -> {
          selectedProjectViewElement.containingFile.virtualFile
        }
        is VirtualFile -> {
          selectedProjectViewElement
        }
        else -> {
          null
        }
      }
    }

    fun getWorkingDirectoryFromContext(project: Project): VirtualFile? {
      val projectViewIsActive = ProjectViewWatcher.getInstance(project).isProjectViewWasActiveRecently()
      val projectViewFile = getProjectViewFile(project)
      val openedFile = FileEditorManager.getInstance(project)?.selectedEditor?.file
      // Example: with the view recently active, a view selection wins over the open editor.
      // Otherwise the editor wins, and either side falls back to the other when null.
      val selectedFile = if (projectViewIsActive) {
        projectViewFile ?: openedFile
      }
      else {
        openedFile ?: projectViewFile
      }
      return selectedFile?.let {
        val module = ModuleUtilCore.findModuleForFile(it, project)
        // A file outside every module gives null.
        if (module != null) module.guessModuleDir() else null
      }
    }

    /**
     * Any SDK that isn't remote qualifies.
     */
    fun isInterpreterSuitableForWholeWorkspace(sdk: Sdk): Boolean = !PythonSdkUtil.isRemote(sdk)
  }
}
