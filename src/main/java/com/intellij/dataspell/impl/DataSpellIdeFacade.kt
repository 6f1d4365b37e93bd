package com.intellij.dataspell.impl

import com.intellij.openapi.project.Project

/**
 * IDE-level operations that other modules call without depending on this one.
 */
interface DataSpellIdeFacade {
  suspend fun setUpMiniCondaSdk(project: Project)
}
