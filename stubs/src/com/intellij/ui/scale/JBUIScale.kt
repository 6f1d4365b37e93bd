// Stand-in for the IDE host: UI scaling by the JVM's UI scale (1 when unset).
package com.intellij.ui.scale

object JBUIScale {
  private val factor = System.getProperty("sun.java2d.uiScale")?.toFloatOrNull() ?: 1f

  @JvmStatic
  fun scale(value: Float) = value * factor

  @JvmStatic
  fun scale(value: Int) = Math.round(value * factor)
}
