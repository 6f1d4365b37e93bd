/*
 * Implements the facade's Conda step by passing setUpMiniCondaSdk for the given project straight
 * to DSCondaSdkUtils, adding no logic of its own.
 */
package com.intellij.dataspell.ide.impl

import com.intellij.dataspell.ide.impl.python.sdk.conda.DSCondaSdkUtils
import com.intellij.dataspell.impl.DataSpellIdeFacade
import com.intellij.openapi.project.Project

class DataSpellIdeFacadeImpl : DataSpellIdeFacade {
  override suspend fun setUpMiniCondaSdk(project: Project) {
    DSCondaSdkUtils.setUpMiniCondaSdk(project)
  }
}
