/*
 * When a file opens, adds a DSPyFileEditorToolbar as the header of each text editor for Python
 * files the project allows writing to. Editors that already have a permanent header are left
 * alone.
 */
package com.intellij.dataspell.ide.impl.python.editor

import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.NonProjectFileWritingAccessProvider
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PythonFileType

class DSPyFileEditorListener : FileOpenedSyncListener {
  override fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {
    if (isDSPyFile(source.project, file)) {
      // The destructuring keeps the file editor and ignores its provider.
      for ((fileEditor) in editorsWithProviders) {
        (fileEditor as? TextEditor)?.let { textEditor ->
          (textEditor.editor as? EditorEx)?.let {
            // Skipping editors that already have a header means reopening a file does not stack
            // toolbars or replace another component's header.
            if (it.permanentHeaderComponent == null) {
              DSPyFileEditorToolbar(textEditor, file).let { toolbar ->
                it.permanentHeaderComponent = toolbar
                // The same instance is set in both places, so it is shown now and also kept as the
                // permanent header.
                it.headerComponent = toolbar
              }
            }
          }
        }
      }
    }
  }

  fun isDSPyFile(project: Project, file: VirtualFile): Boolean {
    // Both checks must pass: the file must be of Python type, and writing to it must be allowed in
    // this project.
    return FileTypeRegistry.getInstance().isFileOfType(file, PythonFileType.INSTANCE) &&
           NonProjectFileWritingAccessProvider.isWriteAccessAllowed(file, project)
  }
}
