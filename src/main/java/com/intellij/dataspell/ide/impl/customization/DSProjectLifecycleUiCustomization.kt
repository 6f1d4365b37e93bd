/*
 * Customizes the project lifecycle UI so that no project is reopened automatically at startup.
 */
package com.intellij.dataspell.ide.impl.customization

import com.intellij.platform.ide.core.customization.ProjectLifecycleUiCustomization

internal class DSProjectLifecycleUiCustomization : ProjectLifecycleUiCustomization() {
  override val canReopenProjectOnStartup: Boolean
    get() = false
}
