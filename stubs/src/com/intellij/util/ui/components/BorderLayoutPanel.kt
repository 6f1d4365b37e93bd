// Stand-in for the IDE host: a panel with a border layout.
package com.intellij.util.ui.components

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel

open class BorderLayoutPanel : JPanel(BorderLayout()) {
  fun addToLeft(component: Component) = apply { add(component, BorderLayout.WEST) }
  fun addToCenter(component: Component) = apply { add(component, BorderLayout.CENTER) }
}
