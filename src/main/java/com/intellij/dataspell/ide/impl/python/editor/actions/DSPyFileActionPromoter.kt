/*
 * Limits shortcut promotion in Python file editors to DSPyFileAction actions. For an event with no
 * file editor, a non-Python file or a console view, promote returns an empty list and so promotes
 * nothing. Otherwise it keeps only the marker actions, in their original order.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.openapi.actionSystem.ActionPromoter
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.jetbrains.python.PythonFileType
import com.jetbrains.python.console.PydevConsoleRunnerUtil

class DSPyFileActionPromoter : ActionPromoter {

  override fun promote(actions: List<AnAction>, context: DataContext): List<AnAction> {
    val fileEditor = context.getData(PlatformCoreDataKeys.FILE_EDITOR)
    val virtualFile = fileEditor?.file ?: return emptyList()
    if (!FileTypeRegistry.getInstance().isFileOfType(virtualFile, PythonFileType.INSTANCE)) {
      return emptyList()
    }
    if (PydevConsoleRunnerUtil.isConsoleView(virtualFile)) {
      return emptyList()
    }
    return actions.asSequence().filter { it is DSPyFileAction }.toList()
  }
}
