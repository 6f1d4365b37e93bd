/*
 * Controls where clones go: no subdirectory is derived from the repository URL, and the parent
 * directory always comes from ProjectUtil, ignoring remembered inputs.
 */
package com.intellij.dataspell.ide.impl.vcs

import com.intellij.dvcs.DvcsRememberedInputs
import com.intellij.dvcs.repo.ClonePathProvider
import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.project.Project

internal class DSClonePathProvider : ClonePathProvider() {
  override fun getRelativeDirectoryPathForVcsUrl(project: Project, vcsUrl: String): String? = null

  override fun getParentDirectoryPath(project: Project, rememberedInputs: DvcsRememberedInputs): String? {
    return ProjectUtil.getUserHomeProjectDir()
  }
}
