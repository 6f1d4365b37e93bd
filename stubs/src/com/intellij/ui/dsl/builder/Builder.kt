// Stand-in for the IDE host: the UI DSL: rows of cells in a grid; a row's label names its fields for the host's dialogs.
package com.intellij.ui.dsl.builder

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Client property holding the label of the row a field is in. */
const val FIELD_LABEL = "host.fieldLabel"

fun panel(init: Panel.() -> Unit): JPanel = Panel().apply(init).component

class Panel internal constructor() {
  internal val component = JPanel(GridBagLayout())
  private var rows = 0

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this, rows++, label).apply(init)
}

class Row internal constructor(private val panel: Panel, private val y: Int, private val rowLabel: String?) {
  private var x = 0

  init { rowLabel?.let { add(JLabel(it)) } }

  fun label(text: String): Cell<JLabel> = Cell(add(JLabel(text)))

  fun <T : JComponent> cell(component: T): Cell<T> {
    if (rowLabel != null) component.putClientProperty(FIELD_LABEL, rowLabel)
    return Cell(add(component))
  }

  private fun <T : JComponent> add(component: T): T {
    panel.component.add(component, GridBagConstraints().apply { gridx = x++; gridy = y; anchor = GridBagConstraints.WEST; insets = Insets(2, 4, 2, 4) })
    return component
  }
}

enum class AlignX { FILL }

class Cell<T : JComponent>(val component: T) {
  fun align(align: AlignX): Cell<T> {
    val layout = component.parent.layout as GridBagLayout
    layout.setConstraints(component, layout.getConstraints(component).apply { fill = GridBagConstraints.HORIZONTAL; weightx = 1.0 })
    return this
  }
}
