/*
 * Draws a one-pixel rounded outline in one of two colors picked by focused; whoever owns the
 * border sets focused and repaints, and getBorderInsets reserves one pixel on every side for the
 * line.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.util.ui.JBUI
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.RenderingHints
import javax.swing.border.AbstractBorder

/**
 * Rounded outline of a welcome-screen item, darker while the pointer is over it.
 */
internal class ContextItemBorder : AbstractBorder() {
  var focused: Boolean = false

  override fun paintBorder(c: Component, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
    // Drawing on a copy keeps the antialiasing hint and color out of the caller's Graphics;
    // finally disposes it even if painting throws.
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.color = if (focused) focusedBorderColor else borderColor
      val arc = JBUI.scale(8)
      // Width and height shrink by one so the stroke stays inside the component's bounds.
      g2.drawRoundRect(x, y, width - 1, height - 1, arc, arc)
    }
    finally {
      g2.dispose()
    }
  }

  override fun getBorderInsets(c: Component): Insets = JBUI.insets(1)
}
