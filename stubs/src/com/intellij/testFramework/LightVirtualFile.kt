// Stand-in for the IDE host: a file that lives only in memory.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile

open class LightVirtualFile(name: String) : VirtualFile(null, name) {
  override fun getPath(): String = "/$name"
  override fun isValid() = true
}
