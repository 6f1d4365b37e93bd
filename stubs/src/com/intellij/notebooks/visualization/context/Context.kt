// Stand-in for the IDE host: the notebook editor of a data context.
package com.intellij.notebooks.visualization.context

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.impl.EditorImpl

object NotebookDataContext {
  fun getNotebookEditor(dataContext: DataContext): EditorImpl? = CommonDataKeys.EDITOR.getData(dataContext) as? EditorImpl
}
