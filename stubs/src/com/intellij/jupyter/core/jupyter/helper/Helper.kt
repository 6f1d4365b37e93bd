// Stand-in for the IDE host: the file a notebook editor's file stands for.
package com.intellij.jupyter.core.jupyter.helper

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.vfs.VirtualFile

fun VirtualFile.getOriginalVirtualFile(): VirtualFile = (this as? BackedVirtualFile)?.originFile ?: this
