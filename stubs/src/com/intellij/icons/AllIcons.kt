// Stand-in for the IDE host: the platform icons the project uses.
package com.intellij.icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object AllIcons {
  private fun load(path: String) = IconLoader.getIcon(path, AllIcons::class.java.classLoader)

  object Actions {
    val OpenNewTab: Icon = load("actions/openNewTab.svg")
  }

  object Nodes {
    val Folder: Icon = load("nodes/folder.svg")
    val Module: Icon = load("nodes/Module.svg")
  }
}
