@file:JvmName("DataSpellWorkspaceTerminalCustomizerKt")

package com.intellij.dataspell.ide.impl.workspace

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.vfs.VirtualFile

/**
 * Backed files resolve to their origin file; any other file returns itself.
 */
internal fun VirtualFile.getOriginalVirtualFile(): VirtualFile {
  return (this as? BackedVirtualFile)?.originFile ?: this
}
