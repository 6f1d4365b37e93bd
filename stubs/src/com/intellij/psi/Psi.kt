// Stand-in for the IDE host: the code model's folders and files of a project.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class PsiManager(private val project: Project) {
  fun findDirectory(file: VirtualFile): PsiDirectory? = if (file.isDirectory) PsiDirectory(file, project) else null

  fun findFile(file: VirtualFile): PsiFile? = if (file.isDirectory) null else object : PsiFile {
    override fun getVirtualFile(): VirtualFile = file
    override fun getProject(): Project = project
    override fun getContainingFile(): PsiFile = this
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = PsiManager(project)
  }
}
