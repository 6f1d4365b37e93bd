@file:JvmName("ContextItemKt")

package com.intellij.dataspell.ide.impl.welcome

import com.intellij.ui.JBColor
import com.intellij.ui.components.panels.Wrapper
import com.intellij.ui.scale.JBUIScale
import java.awt.Color
import javax.swing.JComponent

/**
 * Dark variants are translucent white, so they tint any background; focused is twice as opaque
 * (0.32 vs 0.16).
 */
internal val borderColor = JBColor(Color(201, 204, 214, 255), Color(1f, 1f, 1f, 0.16f))

internal val focusedBorderColor = JBColor(Color(168, 173, 189, 255), Color(1f, 1f, 1f, 0.32f))

private val iconColor = JBColor(Color(108, 112, 126), Color(206, 208, 214))

/**
 * Scaled once when first used: 24 px at 100%, 48 px at 200%.
 */
internal val CONTEXT_ITEM_HEIGHT = JBUIScale.scale(24)

internal fun JComponent.wrapAndApply(applier: Wrapper.() -> Unit): Wrapper = Wrapper(this).also(applier)
