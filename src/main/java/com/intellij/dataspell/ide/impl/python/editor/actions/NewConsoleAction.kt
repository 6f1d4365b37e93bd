/*
 * Switches the given Python file to a fresh console. It stores the NEW descriptor type with no
 * descriptor for that file, then sets NEW as the default descriptor type for Python files.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.python.editor.DSPyFileConsoleSettings
import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.console.DescriptorType

internal class NewConsoleAction(val file: VirtualFile) : DumbAwareAction({ DataSpellIdeImplBundle.message("python.editor.toolbar.new.console") }, AllIcons.Actions.OpenNewTab) {
  override fun actionPerformed(e: AnActionEvent) {
    service<DSPyFileConsoleSettings>().updateDescriptor(file, DescriptorType.NEW, null)
    // Runs after the per-file update and changes the global setting, so the choice reaches beyond
    // this one file.
    DSSettings.getInstance().pyFileDescriptorDefault = DescriptorType.NEW
  }
}
