// Stand-in for the IDE host: the default look of a notebook editor.
package com.intellij.notebooks.ui.editor

import com.intellij.notebooks.ui.visualization.NotebookEditorAppearance
import com.intellij.openapi.editor.Editor

class DefaultNotebookEditorAppearance(editor: Editor) : NotebookEditorAppearance
