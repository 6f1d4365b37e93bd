@file:JvmName("DSPyConsoleComboBoxActionKt")

package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.python.editor.DSPyFileConsoleSettings
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.components.service
import com.intellij.openapi.util.NlsSafe

/**
 * Name shown for a console: the custom name stored in the settings if there is one, otherwise the
 * descriptor's own display name.
 */
@NlsSafe
internal fun RunContentDescriptor.getPyName(): String {
  val descriptor = service<DSPyFileConsoleSettings>().getCustomDescriptorName(this)
  return descriptor ?: displayName
}
