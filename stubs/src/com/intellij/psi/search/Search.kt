// Stand-in for the IDE host: com.intellij.psi.search (search scopes, the project's scope).
package com.intellij.psi.search

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile
import host.ProjectLevel

abstract class GlobalSearchScope(val project: Project?) {
  abstract fun contains(file: VirtualFile): Boolean
  abstract fun isSearchInModuleContent(aModule: Module): Boolean
  abstract fun isSearchInLibraries(): Boolean

  fun union(scope: GlobalSearchScope): GlobalSearchScope {
    val a = this
    return object : GlobalSearchScope(project) {
      override fun contains(file: VirtualFile) = a.contains(file) || scope.contains(file)
      override fun isSearchInModuleContent(aModule: Module) = a.isSearchInModuleContent(aModule) || scope.isSearchInModuleContent(aModule)
      override fun isSearchInLibraries() = a.isSearchInLibraries() || scope.isSearchInLibraries()
    }
  }
}

@ProjectLevel
abstract class ProjectScopeBuilder {
  abstract fun buildProjectScope(): GlobalSearchScope

  companion object {
    fun getInstance(project: Project): ProjectScopeBuilder = project.getService(ProjectScopeBuilder::class.java)
  }
}

/** The project scope: the files in module content. */
open class ProjectScopeBuilderImpl(protected val myProject: Project) : ProjectScopeBuilder() {
  override fun buildProjectScope(): GlobalSearchScope = object : GlobalSearchScope(myProject) {
    override fun contains(file: VirtualFile) = ProjectFileIndex.getInstance(myProject).isInContent(file)
    override fun isSearchInModuleContent(aModule: Module) = true
    override fun isSearchInLibraries() = false
  }
}
