// Stand-in for the IDE host: com.intellij.openapi.options (settings pages).
package com.intellij.openapi.options

import javax.swing.JComponent

open class ConfigurationException(message: String?) : Exception(message)

/** A settings page: its component, whether the user changed it, and applying or resetting the change. */
interface UnnamedConfigurable {
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun apply()
  fun reset() {}
}

interface Configurable : UnnamedConfigurable {
  fun getDisplayName(): String
}
