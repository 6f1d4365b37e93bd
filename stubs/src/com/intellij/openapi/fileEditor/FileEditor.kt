// Stand-in for the IDE host: com.intellij.openapi.fileEditor (file editors, their manager, documents of files).
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import host.App

/** Chooses the editor for files that are not text, e.g. a tab that shows a component. */
interface FileEditorProvider {
  fun accept(project: Project, file: VirtualFile): Boolean
  fun createEditor(project: Project, file: VirtualFile): FileEditor
}

interface TextEditor : FileEditor {
  val editor: Editor
}

/** The editor tabs of a project (the host's implementation is host.FileEditorManagerImpl). */
abstract class FileEditorManager {
  abstract val project: Project
  abstract val openFiles: Array<VirtualFile>
  abstract val allEditors: Array<FileEditor>
  abstract val selectedEditor: FileEditor?
  abstract val selectedTextEditor: Editor?

  /** Opens [file] (or selects its open tab) and returns its editors. */
  abstract fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor>

  companion object {
    @JvmStatic
    fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
  }
}

interface FileOpenedSyncListener {
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>)

  companion object {
    val TOPIC = Topic(FileOpenedSyncListener::class.java)
  }
}

/** Documents over the text of files (the host's implementation is host.FileDocumentManagerImpl). */
abstract class FileDocumentManager {
  abstract fun getDocument(file: VirtualFile): Document?
  abstract fun saveAllDocuments()

  companion object {
    @JvmStatic
    fun getInstance(): FileDocumentManager = App.getService(FileDocumentManager::class.java)
  }
}
