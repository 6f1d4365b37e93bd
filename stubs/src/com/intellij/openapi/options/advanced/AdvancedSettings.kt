// Stand-in for the IDE host: com.intellij.openapi.options.advanced (advanced settings, kept in the config folder).
package com.intellij.openapi.options.advanced

import host.Host
import java.nio.file.Files
import java.util.Properties

object AdvancedSettings {
  internal val defaults = mapOf("project.view.show.scratches.and.consoles" to true)
  private val file get() = Host.configDir.resolve("advanced-settings.properties")

  internal fun stored() = Properties().also { p -> if (Files.exists(file)) Files.newBufferedReader(file).use { p.load(it) } }

  /**
   * Unknown ids give false here, while the IDE throws for an unregistered setting.
   */
  @JvmStatic
  fun getBoolean(id: String): Boolean = stored().getProperty(id)?.toBoolean() ?: defaults[id] ?: false

  @JvmStatic
  fun setBoolean(id: String, value: Boolean) {
    val values = stored()
    values.setProperty(id, value.toString())
    Files.createDirectories(file.parent)
    Files.newBufferedWriter(file).use { values.store(it, null) }
  }
}
