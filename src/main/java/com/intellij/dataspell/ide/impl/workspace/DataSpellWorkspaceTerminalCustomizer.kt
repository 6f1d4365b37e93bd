/*
 * Picks the starting folder for a local terminal from the project's local content roots. The first
 * choice is the root that contains the selected editor's file. Next comes a root that contains any
 * other open file, then the first local root, and finally the user's home. Backed files are mapped
 * to their origin file before they are matched against roots.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.SystemProperties
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer

class DataSpellWorkspaceTerminalCustomizer : LocalTerminalCustomizer() {
  override fun getDefaultFolder(project: Project): String {
    // Paths are collected under a read lock; only roots on the local file system count.
    val contentRoots = runReadAction {
      ProjectRootManager.getInstance(project).contentRoots
        .filter { it.isInLocalFileSystem }
        .map(VirtualFile::getPath)
    }
    val editorManager = FileEditorManager.getInstance(project) ?: return SystemProperties.getUserHome()

    val openedFiles = editorManager.allEditors
      .mapNotNull { it.file?.getOriginalVirtualFile() }
      .filter { it.isInLocalFileSystem }
      .toMutableList()

    // The selected file is kept only if `remove` found it among the local open files, and removing
    // it means it is not checked a second time.
    val selectedFile = editorManager.selectedEditor?.file?.getOriginalVirtualFile()
      ?.takeIf { openedFiles.remove(it) }

    val mostDesirableFiles = buildList<VirtualFile> {
      selectedFile?.let { add(it) }
      addAll(openedFiles)
    }

    // Files are checked in priority order and roots in project order, so the first match wins.
    for (file in mostDesirableFiles) {
      for (root in contentRoots) {
        if (VfsUtil.isAncestorOrSelf(root, file)) {
          return root
        }
      }
    }

    return contentRoots.firstOrNull() ?: SystemProperties.getUserHome()

  }
}

internal fun VirtualFile.getOriginalVirtualFile(): VirtualFile {
  return (this as? BackedVirtualFile)?.originFile ?: this
}
