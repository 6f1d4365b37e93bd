// Stand-in for the IDE host: the registry, its values kept in the config folder; -Dkey=value overrides them.
package com.intellij.openapi.util.registry

import host.Host
import java.nio.file.Files
import java.util.Properties

class RegistryValue internal constructor(val key: String, private val defaultValue: String) {
  fun asString(): String = System.getProperty(key) ?: Registry.values.getProperty(key) ?: defaultValue
  fun asBoolean(): Boolean = asString().toBoolean()
  fun setValue(value: Boolean) {
    Registry.values.setProperty(key, value.toString())
    Registry.save()
  }
}

object Registry {
  internal val values = Properties()
  private val file get() = Host.configDir.resolve("registry.properties")

  fun load() {
    values.clear()
    if (Files.exists(file)) Files.newBufferedReader(file).use { values.load(it) }
  }

  fun save() {
    Files.createDirectories(file.parent)
    Files.newBufferedWriter(file).use { values.store(it, null) }
  }

  /**
   * An undefined key gives defaultValue ("false" when not given) here, while IntelliJ's
   * RegistryValue throws MissingResourceException when read.
   */
  @JvmStatic
  fun get(key: String, defaultValue: String = "false") = RegistryValue(key, defaultValue)

  @JvmStatic
  fun `is`(key: String, defaultValue: Boolean) = get(key, defaultValue.toString()).asBoolean()
}

open class RegistryManager {
  fun get(key: String): RegistryValue = Registry.get(key)
}
