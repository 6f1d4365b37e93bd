/*
 * Connects the Python execute-console hooks to DataSpell's per-file console tracking. Most calls
 * go straight to the application-level DSPyFileConsoleSettings service, which holds all the state.
 * Descriptor names come from getPyName. Gutter cell runs are only logged through
 * DSActionsCollector.
 */
package com.intellij.dataspell.ide.impl.python.editor

import com.intellij.dataspell.ide.impl.python.editor.actions.DSActionsCollector
import com.intellij.dataspell.ide.impl.python.editor.actions.getPyName
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.console.PyConsoleUtil
import com.jetbrains.python.console.PyExecuteConsoleCustomizer
import com.jetbrains.python.console.PydevConsoleRunner
import com.jetbrains.python.run.PythonRunConfiguration

class DSExecuteConsoleCustomizer : PyExecuteConsoleCustomizer {
  override fun isCustomDescriptorSupported(virtualFile: VirtualFile): Boolean {
    // Custom descriptors are offered only when the file has no Python console data of its own. Any
    // stored value, whatever it holds, turns this hook off for that file.
    return PyConsoleUtil.PYTHON_CONSOLE_DATA[virtualFile] == null
  }

  override fun getCustomDescriptorType(virtualFile: VirtualFile): DescriptorType? {
    return service<DSPyFileConsoleSettings>().getDescriptorType(virtualFile)
  }

  override fun getExistingDescriptor(virtualFile: VirtualFile): RunContentDescriptor? {
    return service<DSPyFileConsoleSettings>().getExistingDescriptor(virtualFile)
  }

  override fun updateDescriptor(virtualFile: VirtualFile, type: DescriptorType, descriptor: RunContentDescriptor?) {
    service<DSPyFileConsoleSettings>().updateDescriptor(virtualFile, type, descriptor)
  }

  override fun descriptorNameUpdated(descriptor: RunContentDescriptor, newName: String) {
    service<DSPyFileConsoleSettings>().descriptorNameUpdated(descriptor, newName)
  }

  override fun getDescriptorName(descriptor: RunContentDescriptor): String {
    return descriptor.getPyName()
  }

  override fun getContextConfig(dataContext: DataContext): PythonRunConfiguration? {
    // Only the first configuration from the context is considered. If the context yields none, or
    // the first one is not a Python run configuration, the as? cast gives null.
    return ConfigurationContext.getFromContext(dataContext, "unknown")
      .configurationsFromContext
      ?.firstOrNull()
      ?.configuration as? PythonRunConfiguration
  }

  override fun isConsoleStarting(virtualFile: VirtualFile?, commandText: String?): Boolean {
    // A null file returns false before the service is asked, because the service keys all of its
    // state by file.
    return virtualFile != null && service<DSPyFileConsoleSettings>().isConsoleStarting(virtualFile, commandText)
  }

  override fun notifyRunnerStart(virtualFile: VirtualFile, runner: PydevConsoleRunner) {
    service<DSPyFileConsoleSettings>().notifyRunnerStart(virtualFile, runner)
  }

  override fun isHorizontalAndUnitedToolbar(): Boolean {
    return true
  }

  override fun notifySciCellGutterExecuted(editor: EditorImpl, actionId: String) {
    // Only statistics are recorded here, and no descriptor state changes.
    DSActionsCollector.logExecutionConsoleType(editor, actionId)
  }
}
