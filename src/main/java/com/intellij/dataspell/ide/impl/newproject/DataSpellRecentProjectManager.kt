/*
 * Changes reopening at startup so that the default workspace is opened or created when there are
 * no recent paths, while the base manager reopens recent projects otherwise.
 */
package com.intellij.dataspell.ide.impl.newproject

import com.intellij.ide.RecentProjectsManagerBase
import com.intellij.openapi.diagnostic.fileLogger
import kotlinx.coroutines.CoroutineScope

internal class DataSpellRecentProjectManager(coroutineScope: CoroutineScope) : RecentProjectsManagerBase(coroutineScope) {
  /**
   * Reports a reopen on every start, because reopenLastProjectsOnStart handles the empty case
   * itself.
   */
  override suspend fun willReopenProjectOnStart(): Boolean = true

  override suspend fun reopenLastProjectsOnStart(): Boolean {
    if (getRecentPaths().isEmpty()) {
      LOG.debug("No recent projects, create or open a default project")
      DataSpellProjectUtils.createOrOpenDefaultDataSpellProject()
      return true
    }
    else {
      return super.reopenLastProjectsOnStart()
    }
  }

}

private val LOG = fileLogger()
