/*
 * Builds the default tool window layout: Structure, Services and Problems View are removed,
 * Project and DataToolWindow go on the left, Python Console at the bottom and Plots on the right.
 * Both layout versions produce the same arrangement.
 */
package com.intellij.dataspell.ide.impl.layout

import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.toolWindow.DefaultToolWindowLayoutBuilder
import com.intellij.toolWindow.DefaultToolWindowLayoutExtension

class DSToolWindowLayoutProvider : DefaultToolWindowLayoutExtension {
  companion object {
    private const val VERSION = 2
  }

  override fun buildV1Layout(builder: DefaultToolWindowLayoutBuilder) {
    builder.removeAll { it.id == "Structure" || it.id == "Services" || it.id == "Problems View" }

    builder.left.addOrUpdate("Project") {
      visible = true
    }

    builder.left.addOrUpdate("Database") {
      split = true
      visible = false
    }

    // Runs after the Database entry above is added, so Database is absent from the finished
    // layout.
    builder.removeAll { it.id == "Database" }

    builder.left.addOrUpdate("DataToolWindow") {
      split = true
      visible = true
    }

    builder.bottom.addOrUpdate("Python Console")

    builder.right.addOrUpdate("Plots") {
      weight = 0.1f
    }

    // Written on every build of the layout; JupyterVariablesToolwindowOpener opens Jupyter
    // Variables only once this is at least 1.
    DSSettings.getInstance().initialLayoutVersion = VERSION
  }

  override fun buildV2Layout(builder: DefaultToolWindowLayoutBuilder) {
    buildV1Layout(builder)
  }
}
