/*
 * Builds a small clickable pill for the welcome screen: an optional icon on the left and a small
 * gray label in the centre, both forwarding clicks to the given action. One ContextItemBorder is
 * shared with a ComponentFocusListener, which flips its focused state on hover and repaints the
 * panel; height is fixed while width follows the content.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.panels.Wrapper
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Color
import java.awt.Dimension
import java.awt.event.MouseAdapter
import javax.swing.Icon
import javax.swing.JComponent

class ContextItem(private val name: String, private val icon: Icon?, private val action: MouseAdapter) : BorderLayoutPanel() {

  private val contextItemBorder: ContextItemBorder = ContextItemBorder()

  init {
    border = contextItemBorder
    isOpaque = false
    // Listeners go on the child labels, not on the panel, so hover and clicks register only over
    // the icon and text.
    val focusListener = ComponentFocusListener(contextItemBorder, this)
    if (icon != null) {
      val elementIcon = JBLabel(icon).apply {
        addMouseListener(action)
        addMouseListener(focusListener)
      }
      val leftComponent = elementIcon.wrapAndApply { border = JBUI.Borders.emptyLeft(8) }
      addToLeft(leftComponent)
    }

    val label = JBLabel(name).apply {
      foreground = JBColor.GRAY
      font = UIUtil.getLabelFont(UIUtil.FontSize.SMALL).deriveFont(JBUIScale.scale(12f))
      addMouseListener(action)
    }

    // With an icon the wrapper already adds 8 left, so text gets 5 more; without one it gets 10
    // from the border.
    val left = if (icon == null) 10 else 5
    addToCenter(label.wrapAndApply { border = JBUI.Borders.empty(0, left, 0, 10) })
    label.addMouseListener(focusListener)
  }

  override fun getPreferredSize(): Dimension? {
    // For example, a preferred width of 120 gives 120 by CONTEXT_ITEM_HEIGHT, whatever the label's
    // own height.
    return Dimension(super.getPreferredSize().width, CONTEXT_ITEM_HEIGHT)
  }
}

/**
 * Each JBColor takes the light-theme colour first and the dark-theme colour second; the dark one
 * is white at 16% alpha.
 */
internal val borderColor = JBColor(Color(201, 204, 214, 255), Color(1f, 1f, 1f, 0.16f))

internal val focusedBorderColor = JBColor(Color(168, 173, 189, 255), Color(1f, 1f, 1f, 0.32f))

private val iconColor = JBColor(Color(108, 112, 126), Color(206, 208, 214))

/**
 * Scaled once, when these top-level values are initialized.
 */
internal val CONTEXT_ITEM_HEIGHT = JBUIScale.scale(24)

/**
 * Wraps the component in a Wrapper and runs the block on that Wrapper, returning it.
 */
internal fun JComponent.wrapAndApply(applier: Wrapper.() -> Unit): Wrapper = Wrapper(this).also(applier)
