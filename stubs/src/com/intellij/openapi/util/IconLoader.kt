// Stand-in for the IDE host: IconLoader (icons by class path resource, lazy icons).
package com.intellij.openapi.util

import host.NamedIcon
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object IconLoader {
  /** The icon at [path]; its size comes from the SVG's width and height, else from `@WxH` in the name, else 16x16. */
  @JvmStatic
  fun getIcon(path: String, classLoader: ClassLoader?): Icon {
    val svg = classLoader?.getResourceAsStream(path.removePrefix("/"))?.use { String(it.readAllBytes()) }
    val size = (svg?.let { Regex("<svg[^>]*?\\swidth=\"(\\d+)[^>]*?\\sheight=\"(\\d+)").find(it) } ?: Regex("@(\\d+)x(\\d+)").find(path))?.groupValues
    return NamedIcon(path, size?.get(1)?.toInt() ?: 16, size?.get(2)?.toInt() ?: 16)
  }

  @JvmStatic
  fun createLazy(producer: () -> Icon): Icon = object : Icon {
    val icon by lazy(producer)
    override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) = icon.paintIcon(c, g, x, y)
    override fun getIconWidth() = icon.iconWidth
    override fun getIconHeight() = icon.iconHeight
    override fun toString() = icon.toString()
  }
}
