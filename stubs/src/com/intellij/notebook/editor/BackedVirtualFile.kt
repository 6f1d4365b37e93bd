// Stand-in for the IDE host: a file that stands for another (its origin).
package com.intellij.notebook.editor

import com.intellij.openapi.vfs.VirtualFile

interface BackedVirtualFile {
  val originFile: VirtualFile

  companion object {
    fun getOriginFileIfBacked(file: VirtualFile?): VirtualFile? = (file as? BackedVirtualFile)?.originFile ?: file
  }
}
