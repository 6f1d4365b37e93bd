package com.intellij.dataspell.ide.impl.python.editor

import com.intellij.notebooks.visualization.NotebookCellLinesProvider
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener

class PythonCellLinesProviderInstaller : EditorFactoryListener {
  override fun editorCreated(event: EditorFactoryEvent) {
    // Called for every editor the factory creates, whatever its file type.
    NotebookCellLinesProvider.install(event.editor)
  }
}
