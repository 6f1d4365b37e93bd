/*
 * Shows an action group popup in which each ChooseInterpreterActionGroup row also shows, at its
 * right edge, the interpreter currently in effect for its module or for the whole workspace.
 * createPopup makes nested list steps open as InterpreterListPopup. The custom renderer adds one
 * extra label per item component and refills it on every customizeComponent call, because rows
 * reuse components. The value comes from ModuleRootManager for module groups and from the
 * project's Python SDK for the workspace group.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.ui.popup.ActionPopupOptions
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.ui.popup.WizardPopup
import com.intellij.ui.popup.list.PopupListElementRenderer
import com.intellij.util.ui.JBEmptyBorder
import com.intellij.util.ui.JBUI
import com.jetbrains.python.sdk.icon
import com.jetbrains.python.sdk.pythonSdk

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

class AttachedDirectoriesListPopup(
  actionGroup: ActionGroup, dataContext: DataContext
) : PopupFactoryImpl.ActionGroupPopup(
  null,
  null,
  actionGroup,
  dataContext,
  ActionPlaces.getPopupPlace("AttachedDirectoriesListPopup"),
  PresentationFactory(),
  ActionPopupOptions.empty(),
  null
) {

  override fun createPopup(parent: WizardPopup?, step: PopupStep<*>?, parentValue: Any?): WizardPopup {
    // Any ListPopupStep becomes an InterpreterListPopup; every other step type falls back to the
    // base popup.
    return if (step is ListPopupStep<*>) InterpreterListPopup(project, parent, step, parentValue)
    else super.createPopup(parent, step, parentValue)
  }

  override fun getListElementRenderer(): ListCellRenderer<*> {
    return object : PopupListElementRenderer<PopupFactoryImpl.ActionItem>(this) {

      /**
       * Built in createItemComponent and rewritten in customizeComponent; it stays null until the
       * first item component exists.
       */
      var interpreterNameLabel: JLabel? = null

      override fun createItemComponent(): JComponent {
        val result = super.createItemComponent()
        interpreterNameLabel = JLabel().apply { border = JBEmptyBorder(JBUI.insetsLeft(20)) }
        // The label goes on the EAST side of the text label's container, with a left inset of 20
        // scaled by JBUI, so the interpreter name follows the item text.
        myTextLabel.parent.add(interpreterNameLabel!!, BorderLayout.EAST)
        return result
      }

      override fun customizeComponent(
        list: JList<out PopupFactoryImpl.ActionItem>?,
        value: PopupFactoryImpl.ActionItem?,
        isSelected: Boolean
      ) {
        super.customizeComponent(list, value, isSelected)
        // The label is cleared first because a rendered component is reused across rows, so rows
        // that aren't interpreter groups show nothing.
        interpreterNameLabel?.setIcon(null)
        interpreterNameLabel?.setText(null)
        val action = value?.action
        if (action is ChooseInterpreterActionGroup) {
          val sdk: Sdk?
          val isInherited: Boolean
          // A module group reads the module's own SDK and inheritance flag; the workspace group
          // (null module) reads the project's Python SDK and never counts it as inherited.
          if (action.module != null) {
            val rootManager = ModuleRootManager.getInstance(action.module)
            isInherited = rootManager.isSdkInherited
            sdk = rootManager.getSdk()
          }
          else {
            sdk = project.pythonSdk
            isInherited = false
          }
          // An inherited SDK shows the default-interpreter text instead of a name, and a null SDK
          // that isn't inherited leaves the label empty.
          if (isInherited) {
            interpreterNameLabel?.setText(DataSpellIdeImplBundle.message("configure.sdk.widget.default.interpreter"))
          }
          else {
            sdk?.let {
              interpreterNameLabel?.setIcon(icon(it))
              interpreterNameLabel?.setText(it.name)
            }
          }
        }
      }
    }
  }
}
