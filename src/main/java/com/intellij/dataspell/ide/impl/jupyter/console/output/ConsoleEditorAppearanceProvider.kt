/*
 * Gives the default notebook editor appearance only to editors marked as console execution
 * editors; any other editor gets null, leaving the choice to other providers.
 */
package com.intellij.dataspell.ide.impl.jupyter.console.output

import com.intellij.execution.console.LanguageConsoleView
import com.intellij.notebooks.ui.editor.DefaultNotebookEditorAppearance
import com.intellij.notebooks.ui.visualization.NotebookEditorAppearance
import com.intellij.notebooks.visualization.NotebookEditorAppearanceProvider
import com.intellij.openapi.editor.Editor

class ConsoleEditorAppearanceProvider : NotebookEditorAppearanceProvider {
  override fun create(editor: Editor): NotebookEditorAppearance? {
    return when {
      // Only the key's presence is checked; its value is never read.
      editor.getUserData(LanguageConsoleView.EXECUTION_EDITOR_KEY) != null -> DefaultNotebookEditorAppearance(editor)
      else -> null
    }
  }
}
