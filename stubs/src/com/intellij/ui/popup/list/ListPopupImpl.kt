// Stand-in for the IDE host: the list popup: its items are printed as the list renderer shows them, then a number is read.
package com.intellij.ui.popup.list

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.WizardPopup
import com.intellij.util.ui.LafIconLookup
import host.Host
import host.tree
import java.util.Vector
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

open class ListPopupImpl(project: Project, parent: WizardPopup?, val listStep: ListPopupStep<*>, parentValue: Any?)
  : WizardPopup(project, parent), ListPopup {

  open fun getListElementRenderer(): ListCellRenderer<*> = PopupListElementRenderer<Any>(this)

  /** Prints `[popup] title` and `[popup] N. texts` per item (✓ for a checkmark), reads a number; an empty line or the end closes it. */
  override fun show(point: RelativePoint) {
    @Suppress("UNCHECKED_CAST") val step = listStep as ListPopupStep<Any?>
    @Suppress("UNCHECKED_CAST") val renderer = getListElementRenderer() as ListCellRenderer<Any?>
    val items = step.values
    val list = JList(Vector(items))
    Host.print("popup", step.title ?: "")
    items.forEachIndexed { i, value ->
      val labels = renderer.getListCellRendererComponent(list, value, i, false, false).tree().filterIsInstance<JLabel>().toList()
      val check = if (labels.any { it.icon == LafIconLookup.getIcon("checkmark") }) "✓ " else ""
      Host.print("popup", "${i + 1}. $check" + labels.mapNotNull { it.text?.ifBlank { null } }.joinToString(" "))
    }
    while (true) {
      val answer = Host.ask()
      if (answer.isNullOrEmpty()) return closed()
      val index = answer.toIntOrNull()?.minus(1)
      if (index == null || index !in items.indices) {
        Host.print("popup", "choose 1-${items.size} or an empty line")
        continue
      }
      val value = items[index]
      if (step.hasSubstep(value)) {
        step.onChosen(value, false)?.let { createPopup(this, it, value).show(point) }
        closed()
      }
      else {
        closed()
        step.onChosen(value, true)
      }
      return
    }
  }
}
