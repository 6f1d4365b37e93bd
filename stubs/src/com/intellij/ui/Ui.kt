// Stand-in for the IDE host: com.intellij.ui (icons, colors, text attributes, document listeners, licensing).
package com.intellij.ui

import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.util.registry.Registry
import host.NamedIcon
import java.awt.Color
import javax.swing.Icon
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

open class AnimatedIcon : NamedIcon("process/step.svg") {
  class Default : AnimatedIcon()
}

abstract class DocumentAdapter : DocumentListener {
  protected abstract fun textChanged(e: DocumentEvent)
  override fun insertUpdate(e: DocumentEvent) = textChanged(e)
  override fun removeUpdate(e: DocumentEvent) = textChanged(e)
  override fun changedUpdate(e: DocumentEvent) = textChanged(e)
}

object ExperimentalUI {
  @JvmStatic
  fun isNewUI() = Registry.`is`("ide.experimental.ui", true)
}

object IconManager {
  @JvmStatic
  fun getInstance() = this

  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon = IconLoader.getIcon(path, classLoader)

  /** [expUIPath] is the icon of the new UI. */
  fun loadRasterizedIcon(path: String, expUIPath: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon =
    IconLoader.getIcon(if (ExperimentalUI.isNewUI()) expUIPath else path, classLoader)
}

/** A color with a variant for dark themes; the stand-in's theme is light. */
open class JBColor(regular: Color, darkVariant: Color) : Color(regular.rgb, true) {
  companion object {
    @JvmField
    val GRAY = JBColor(Color.GRAY, Color.GRAY)
  }
}

/** The licence of the running IDE: this host has none. */
abstract class LicensingFacade {
  abstract val metadata: String?
  abstract val isEvaluationLicense: Boolean

  companion object {
    @JvmStatic
    fun getInstance(): LicensingFacade? = null
  }
}

class SimpleTextAttributes private constructor() {
  companion object {
    @JvmField
    val GRAY_ATTRIBUTES = SimpleTextAttributes()
    @JvmField
    val LINK_PLAIN_ATTRIBUTES = SimpleTextAttributes()
  }
}
