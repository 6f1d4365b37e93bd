/*
 * Widens the project search scope by joining the default project scope with an extra scope made of
 * data files.
 */
package com.intellij.dataspell.ide.impl.customization

import com.intellij.dataspell.impl.data.DataFileScopeProvider
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScopeBuilderImpl

class DSProjectScopeBuilder(project: Project) : ProjectScopeBuilderImpl(project) {

  override fun buildProjectScope(): GlobalSearchScope {
    val scope = super.buildProjectScope()
    // The extra scope contains a file only when DataFilesSet accepts it for this project. It
    // reports that it does not search module content and does search libraries, so the union also
    // reaches matching data files that are not part of module content.
    return scope.union(object : GlobalSearchScope(myProject) {
      override fun isSearchInModuleContent(aModule: Module): Boolean {
        return false
      }

      override fun isSearchInLibraries(): Boolean {
        return true
      }

      override fun contains(file: VirtualFile): Boolean {
        return DataFileScopeProvider.DataFilesSet.contains(file, myProject, null)
      }
    })
  }
}
