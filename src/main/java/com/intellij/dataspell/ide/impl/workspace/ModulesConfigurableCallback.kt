/*
 * Callback with one method that asks its implementer to refresh its inherited-modules UI.
 */
package com.intellij.dataspell.ide.impl.workspace

interface ModulesConfigurableCallback {
  fun refreshInheritedModulesUI()
}
