// Stand-in for the IDE host: a Python file's PSI.
package com.jetbrains.python.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

class PyFile(private val file: VirtualFile, private val project: Project) : PsiFile {
  override fun getVirtualFile() = file
  override fun getProject() = project
  override fun getContainingFile() = this
}
