// Stand-in for the IDE host: com.intellij.ide.util (application properties and run-once tasks, kept in the config folder).
package com.intellij.ide.util

import host.App
import host.Host
import java.nio.file.Files
import java.util.Properties

open class PropertiesComponent {
  private val file get() = Host.configDir.resolve("properties.properties")
  private val values = Properties().also { p -> if (Files.exists(file)) Files.newBufferedReader(file).use { p.load(it) } }

  fun getBoolean(name: String): Boolean = values.getProperty(name).toBoolean()

  fun setValue(name: String, value: String) {
    values.setProperty(name, value)
    Files.createDirectories(file.parent)
    Files.newBufferedWriter(file).use { values.store(it, null) }
  }

  companion object {
    fun getInstance(): PropertiesComponent = App.getService(PropertiesComponent::class.java)
  }
}

/** Runs [task] once per config folder: the keys that ran are kept in `run-once.txt`. */
fun runOnceForApp(id: String, task: () -> Unit) {
  val file = Host.configDir.resolve("run-once.txt")
  val done = if (Files.exists(file)) Files.readAllLines(file) else emptyList()
  if (id in done) return
  task()
  Files.createDirectories(file.parent)
  Files.write(file, done + id)
}
