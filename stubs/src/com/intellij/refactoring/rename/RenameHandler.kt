// Stand-in for the IDE host: rename handlers (`com.intellij.renameHandler`).
package com.intellij.refactoring.rename

import com.intellij.openapi.extensions.ExtensionPointName

interface RenameHandler {
  companion object {
    val EP_NAME = ExtensionPointName<RenameHandler>("com.intellij.renameHandler")
  }
}
