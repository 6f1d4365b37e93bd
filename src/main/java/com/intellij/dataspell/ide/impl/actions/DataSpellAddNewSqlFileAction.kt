/*
 * Creates a new file with the sql extension by default; it is offered only when invoked from a
 * context menu and stays usable during indexing.
 */
package com.intellij.dataspell.ide.impl.actions

import com.intellij.ide.actions.CreateFileAction
import com.intellij.openapi.actionSystem.AnActionEvent

class DataSpellAddNewSqlFileAction : CreateFileAction() {

  override fun getDefaultExtension(): String {
    return "sql"
  }

  override fun isDumbAware(): Boolean {
    return true
  }

  override fun isAvailable(e: AnActionEvent): Boolean {
    return e.isFromContextMenu
  }

}
