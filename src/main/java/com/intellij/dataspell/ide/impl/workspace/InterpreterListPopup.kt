/*
 * List popup whose renderer puts two icon slots before each row. The first slot holds a checkmark
 * when a ChooseInterpreterAction reports it is chosen, and the second holds that action's SDK
 * icon. Every other row gets two blank 16-pixel icons, so its text lines up with the interpreter
 * rows.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.ui.popup.WizardPopup
import com.intellij.ui.popup.list.ListPopupImpl
import com.intellij.ui.popup.list.PopupListElementRenderer
import com.intellij.util.ui.EmptyIcon
import com.intellij.util.ui.LafIconLookup
import com.jetbrains.python.sdk.icon
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

class InterpreterListPopup(project: Project,
                           parent: WizardPopup?,
                           step: ListPopupStep<*>,
                           parentValue: Any?) : ListPopupImpl(project, parent, step, parentValue) {
  override fun getListElementRenderer(): ListCellRenderer<*> {
    return object : PopupListElementRenderer<PopupFactoryImpl.ActionItem>(this@InterpreterListPopup) {
      override fun customizeComponent(list: JList<out PopupFactoryImpl.ActionItem>, value: PopupFactoryImpl.ActionItem?, isSelected: Boolean) {
        super.customizeComponent(list, value, isSelected)
        // The renderer component is reused from row to row, so the icons from the previous row are
        // cleared before new ones are added.
        myIconBar.removeAll()
        val action = value?.action
        // A null value also takes this branch, because its action is null.
        if (action !is ChooseInterpreterAction) {
          myIconBar.add(JLabel(EmptyIcon.ICON_16))
          myIconBar.add(JLabel(EmptyIcon.ICON_16))
          return
        }
        // An unchosen interpreter gets a blank icon of the same size, so the SDK icon stays in the
        // second slot.
        val interpreterIsSelectedIcon: JLabel = JLabel(if (action.isChosen()) LafIconLookup.getIcon("checkmark") else EmptyIcon.ICON_16)
        myIconBar.add(interpreterIsSelectedIcon)
        val sdk: Sdk? = action.sdk
        // An action without an SDK still fills the second slot with a blank icon.
        val interpreterIcon: Icon = if (sdk != null) sdk.icon() else EmptyIcon.ICON_16
        myIconBar.add(JLabel(interpreterIcon))
      }
    }
  }
}
