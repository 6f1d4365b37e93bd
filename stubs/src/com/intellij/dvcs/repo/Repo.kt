// Stand-in for the IDE host: com.intellij.dvcs.repo (clone folders, git repositories of a project).
package com.intellij.dvcs.repo

import com.intellij.dvcs.DvcsRememberedInputs
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile

/** Proposes where the clone dialog puts a clone (`com.intellij.vcs.clonePathProvider`). */
abstract class ClonePathProvider {
  open fun getRelativeDirectoryPathForVcsUrl(project: Project, vcsUrl: String): String? = null
  open fun getParentDirectoryPath(project: Project, rememberedInputs: DvcsRememberedInputs): String? = null
}

/** The repositories of a project: folders in its content that hold `.git`. */
class VcsRepositoryManager(private val project: Project) {
  /** The root of the repository holding [file], or null. */
  fun getRepositoryForFile(file: VirtualFile, quick: Boolean): VirtualFile? =
    generateSequence(file) { it.parent }.takeWhile { ProjectFileIndex.getInstance(project).isInContent(it) }.firstOrNull { it.findChild(".git") != null }

  companion object {
    fun getInstance(project: Project) = VcsRepositoryManager(project)
  }
}
