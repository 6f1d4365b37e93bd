// Stand-in for the IDE host: com.intellij.ui.components.panels.
package com.intellij.ui.components.panels

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Flow layout here; the platform's NonOpaquePanel lays out by BorderLayout.
 */
open class NonOpaquePanel : JPanel() {
  init { isOpaque = false }
}

/** A panel holding one component. */
open class Wrapper() : JPanel(BorderLayout()) {
  constructor(component: JComponent) : this() { setContent(component) }

  val targetComponent: JComponent? get() = if (componentCount > 0) getComponent(0) as JComponent else null

  fun setContent(component: JComponent?) {
    removeAll()
    if (component != null) add(component, BorderLayout.CENTER)
    revalidate()
  }
}
