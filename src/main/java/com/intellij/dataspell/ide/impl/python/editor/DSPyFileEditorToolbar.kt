/*
 * Builds the header bar shown above a Python file editor. The left side holds the toolbar from the
 * registered group "DSPyFileEditorLeftToolbar". The right side holds a label and a toolbar that
 * puts this file's console combo box before the "DSPyFileEditorRightToolbar" group. Both toolbars
 * target the editor's content component.
 */
package com.intellij.dataspell.ide.impl.python.editor

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.python.editor.actions.DSPyConsoleComboBoxAction
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.editor.impl.EditorHeaderComponent
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBInsets

import java.awt.BorderLayout
import java.awt.GridBagConstraints

import javax.swing.BoxLayout
import javax.swing.JPanel

class DSPyFileEditorToolbar(textEditor: TextEditor, virtualFile: VirtualFile) : EditorHeaderComponent() {
  /**
   * Property initializers run before init, so both toolbars exist when init adds their components.
   * The last argument, true, makes them horizontal.
   */
  private val leftToolbar = ActionManager.getInstance().createActionToolbar("EditorToolbar", createLeftToolbarActionGroup(), true)
  private val rightToolbar = ActionManager.getInstance().createActionToolbar("EditorToolbar", createRightToolbarActionGroup(virtualFile), true)

  init {
    layout = BorderLayout()
    add(JPanel().also { it.layout = BorderLayout() }.also { it.add(leftToolbar.component) }, BorderLayout.WEST)
    // With no constraint, this panel fills the CENTER of the outer BorderLayout. Inside it, the
    // empty BorderLayout panel stretches along the X axis and pushes the label and the toolbar to
    // the right edge.
    add(JPanel().also { it.layout = BoxLayout(it, BoxLayout.X_AXIS) }
          .also {
            it.add(JPanel(BorderLayout()), GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, JBInsets.emptyInsets(), 0, 0))
            it.add(JBLabel(DataSpellIdeImplBundle.message("python.editor.toolbar.run.in")))
            it.add(rightToolbar.component)
          }
    )
    // Actions on both toolbars read their data context from the editor content, not from the
    // header.
    leftToolbar.targetComponent = textEditor.editor.contentComponent
    rightToolbar.targetComponent = textEditor.editor.contentComponent
  }

  private fun createLeftToolbarActionGroup(): ActionGroup {
    // The cast throws if the id is not registered or is not an action group.
    return ActionManager.getInstance().getAction("DSPyFileEditorLeftToolbar") as ActionGroup
  }

  private fun createRightToolbarActionGroup(virtualFile: VirtualFile): ActionGroup {
    return DefaultActionGroup(
      DSPyConsoleComboBoxAction(virtualFile),
      ActionManager.getInstance().getAction("DSPyFileEditorRightToolbar") as ActionGroup
    )
  }
}
