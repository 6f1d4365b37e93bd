// Stand-in for the IDE host: how the product handles projects at start-up.
package com.intellij.platform.ide.core.customization

import host.App

open class ProjectLifecycleUiCustomization {
  open val canReopenProjectOnStartup: Boolean get() = true

  companion object {
    fun getInstance(): ProjectLifecycleUiCustomization = App.getService(ProjectLifecycleUiCustomization::class.java)
  }
}
