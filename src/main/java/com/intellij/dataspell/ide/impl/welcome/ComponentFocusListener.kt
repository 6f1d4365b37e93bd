/*
 * Tracks mouse hover for a context item: entering or moving sets the shared border's focused flag,
 * leaving clears it, and each change repaints the given component so the border is redrawn.
 */
package com.intellij.dataspell.ide.impl.welcome

import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

internal class ComponentFocusListener(private val contextItemBorder: ContextItemBorder,
                                      private val component: Component) : MouseAdapter() {

  override fun mouseEntered(e: MouseEvent?) {
    contextItemBorder.focused = true
    component.repaint()
  }

  override fun mouseExited(e: MouseEvent?) {
    contextItemBorder.focused = false
    component.repaint()
  }

  override fun mouseMoved(e: MouseEvent?) {
    // The early return skips a repaint on every mouse move while focused is already set.
    if (contextItemBorder.focused) return
    contextItemBorder.focused = true
    component.repaint()
  }
}
