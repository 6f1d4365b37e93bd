/*
 * One menu entry per existing console. It is labelled with the descriptor's Python name and, when
 * chosen, binds the file to that descriptor as an EXISTING console.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.python.editor.DSPyFileConsoleSettings
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.parser.icons.PythonParserIcons

internal class SelectConsoleAction(val file: VirtualFile, private val descriptor: RunContentDescriptor) : DumbAwareAction(PythonParserIcons.PythonFile) {
  init {
    // false means the name is shown literally, with no mnemonic parsing.
    templatePresentation.setText(descriptor.getPyName(), false)
  }

  override fun actionPerformed(e: AnActionEvent) {
    service<DSPyFileConsoleSettings>().updateDescriptor(file, DescriptorType.EXISTING, descriptor)
  }
}
