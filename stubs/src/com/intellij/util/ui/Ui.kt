// Stand-in for the IDE host: com.intellij.util.ui (scaled sizes and borders, fonts, empty and LaF icons).
package com.intellij.util.ui

import com.intellij.ui.scale.JBUIScale
import host.NamedIcon
import java.awt.Dimension
import java.awt.Font
import java.awt.Insets
import javax.swing.Icon
import javax.swing.UIManager
import javax.swing.border.EmptyBorder

class EmptyIcon private constructor(width: Int, height: Int) : NamedIcon("empty@${width}x$height", width, height) {
  companion object {
    @JvmField
    val ICON_16 = EmptyIcon(16, 16)
  }
}

class JBDimension(width: Int, height: Int) : Dimension(JBUIScale.scale(width), JBUIScale.scale(height))

open class JBEmptyBorder(insets: Insets) : EmptyBorder(insets)

class JBInsets(top: Int, left: Int, bottom: Int, right: Int)
  : Insets(JBUIScale.scale(top), JBUIScale.scale(left), JBUIScale.scale(bottom), JBUIScale.scale(right)) {
  companion object {
    @JvmStatic
    fun emptyInsets() = JBInsets(0, 0, 0, 0)
  }
}

object JBUI {
  @JvmStatic
  fun scale(value: Int) = JBUIScale.scale(value)

  @JvmStatic
  fun insetsLeft(left: Int) = JBInsets(0, left, 0, 0)

  @JvmStatic
  fun insets(all: Int) = JBInsets(all, all, all, all)

  object Borders {
    @JvmStatic
    fun empty() = empty(0, 0, 0, 0)

    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int) = JBEmptyBorder(JBInsets(top, left, bottom, right))

    @JvmStatic
    fun emptyLeft(left: Int) = empty(0, left, 0, 0)
  }
}

object LafIconLookup {
  /** The look-and-feel icon [name], e.g. `checkmark`. */
  @JvmStatic
  fun getIcon(name: String): Icon = NamedIcon(name)
}

object UIUtil {
  enum class FontSize(val scale: Float) { SMALL(0.85f) }

  @JvmStatic
  fun getLabelFont(size: FontSize): Font {
    val font = UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13)
    return font.deriveFont(font.size2D * size.scale)
  }

  /** Lines of text painted in an empty area, e.g. the editor area's hints. */
  class TextPainter {
    /**
     * Lines are only collected here; the platform's TextPainter also draws them onto a Graphics.
     */
    val lines = mutableListOf<String>()

    fun appendLine(line: String) = apply { lines += line }
  }
}
