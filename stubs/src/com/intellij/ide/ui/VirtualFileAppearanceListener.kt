// Stand-in for the IDE host: redraws a file's node wherever it is shown.
package com.intellij.ide.ui

import com.intellij.openapi.vfs.VirtualFile
import host.Host

object VirtualFileAppearanceListener {
  fun fireVirtualFileAppearanceChanged(file: VirtualFile) = Host.print("tree", "refreshed ${file.path}")
}
