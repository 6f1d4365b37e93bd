/*
 * A toolbar combo box for a Python file that shows which console the file's code goes to and lets
 * the user pick another one. The file's console choice lives in the DSPyFileConsoleSettings
 * service: construction writes the default descriptor there, and update reads the descriptor type
 * back to choose the label and icon. Clicking opens a popup under the custom button with a
 * new-console entry and then one entry per running console. getPyName names a console by its
 * custom name from the same settings, or by its display name.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.python.editor.DSPyFileConsoleSettings
import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.AnimatedIcon
import com.intellij.util.ui.JBInsets
import com.jetbrains.python.actions.PyExecuteInConsole
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.parser.icons.PythonParserIcons
import java.awt.Insets
import javax.swing.JComponent

internal class DSPyConsoleComboBoxAction(val virtualFile: VirtualFile) : AnAction(), CustomComponentAction, DumbAware {

  companion object {
    val LOG: Logger = logger<DSPyConsoleComboBoxAction>()
  }

  init {
    // Runs once per constructed action, so the file's descriptor is set from the DSSettings
    // default before the first update reads it.
    service<DSPyFileConsoleSettings>().updateDescriptor(virtualFile, DSSettings.getInstance().pyFileDescriptorDefault)
  }

  override fun update(e: AnActionEvent) {
    when (service<DSPyFileConsoleSettings>().getDescriptorType(virtualFile)) {
      DescriptorType.NEW -> {
        e.presentation.text = DataSpellIdeImplBundle.message("python.editor.toolbar.new.console")
        e.presentation.icon = AllIcons.Actions.OpenNewTab
      }
      DescriptorType.EXISTING -> {
        val descriptor = service<DSPyFileConsoleSettings>().getExistingDescriptor(virtualFile)
        // When no existing descriptor or name is found, the text and icon are left as they were,
        // so the button keeps its previous look.
        val name = descriptor?.getPyName()
        if (name != null) {
          // Passing false keeps underscores and ampersands in a console name as literal characters
          // rather than mnemonic markers.
          e.presentation.setText(name, false)
          e.presentation.icon = PythonParserIcons.PythonFile
        }
      }
      DescriptorType.STARTING -> {
        e.presentation.text = DataSpellIdeImplBundle.message("python.editor.toolbar.console.is.starting")
        e.presentation.icon = AnimatedIcon.Default()
      }
      else -> LOG.error("Custom descriptor for $virtualFile isn't supported")
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The button from createCustomComponent is stored under COMPONENT_KEY; without it there is
    // nothing to anchor the popup, so the click is ignored.
    val myComponent = e.presentation.getClientProperty(CustomComponentAction.COMPONENT_KEY) ?: return

    val popup: JBPopup =
      JBPopupFactory.getInstance()
        .createActionGroupPopup(null, createPopupActionGroup(e.dataContext), e.dataContext, null, true, null)
    popup.showUnderneathOf(myComponent)
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Update runs on a background thread; it only reads settings and builds presentation values.
    return ActionUpdateThread.BGT
  }

  private fun createPopupActionGroup(dataContext: DataContext): DefaultActionGroup {
    val group = DefaultActionGroup()
    // The new-console entry is always first, so the popup is never empty even with no running
    // consoles.
    group.add(NewConsoleAction(virtualFile))

    val project = dataContext.getData(CommonDataKeys.PROJECT)
    // Each running console of the project gets its own selection entry, in the order the consoles
    // are returned.
    PyExecuteInConsole.getAllRunningConsoles(project).forEach {
      group.add(SelectConsoleAction(virtualFile, it))
    }
    return group
  }

  override fun createCustomComponent(presentation: Presentation, place: String): JComponent {
    return object : ActionButtonWithText(this, presentation, place, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE) {
      /**
       * Empty insets and a forced down arrow make the action button look like a combo box on the
       * toolbar.
       */
      override fun getInsets(): Insets = JBInsets.emptyInsets()
      override fun shallPaintDownArrow(): Boolean {
        return true
      }
    }
  }
}

@NlsSafe
internal fun RunContentDescriptor.getPyName(): String {
  // A custom name registered in the settings wins; otherwise the descriptor's own display name is
  // shown.
  return service<DSPyFileConsoleSettings>().getCustomDescriptorName(this) ?: displayName
}
