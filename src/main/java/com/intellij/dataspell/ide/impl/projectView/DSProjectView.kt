/*
 * Customises the DataSpell project view. Its title bar shows the action registered as
 * DSProjectViewTitleActions, if that action exists, and ScopeFilter removes ProjectFilesScope from
 * the scopes offered.
 */
package com.intellij.dataspell.ide.impl.projectView

import com.intellij.ide.projectView.impl.ProjectViewImpl
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.intellij.psi.search.scope.ProjectFilesScope
import com.intellij.psi.search.scope.packageSet.CustomScopesFilter
import com.intellij.psi.search.scope.packageSet.NamedScope

internal class DSProjectView(project: Project) : ProjectViewImpl(project) {
  override fun createTitleActions(titleActions: MutableList<in AnAction>) {
    ActionManager.getInstance().getAction("DSProjectViewTitleActions")?.let {
      titleActions.add(it)
    }
  }

  class ScopeFilter : CustomScopesFilter {
    override fun excludeScope(scope: NamedScope): Boolean {
      // Only this scope is excluded, and every other named scope stays available.
      return scope is ProjectFilesScope
    }
  }

}
