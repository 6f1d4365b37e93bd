// Stand-in for the IDE host: com.intellij.openapi.extensions (extension points over the plug-in descriptor).
package com.intellij.openapi.extensions

import com.intellij.openapi.project.Project
import host.App
import host.Container

class ExtensionPointName<T : Any>(val name: String) {
  val extensionList: List<T> get() = getExtensions(null)

  @Suppress("UNCHECKED_CAST")
  fun getExtensions(project: Project?): List<T> = App.builtinExtensions(name) as List<T> + ((project as? Container ?: App).extensions(name) as List<T>)

  val point: ExtensionPoint<T> get() = ExtensionPoint(this)
}

class ExtensionPoint<T : Any>(private val ep: ExtensionPointName<T>) {
  fun unregisterExtension(extensionClass: Class<out T>) {
    App.removeExtension(ep.name, extensionClass)
  }
}

class ExtensionNotApplicableException private constructor() : RuntimeException() {
  companion object {
    @JvmStatic
    fun create() = ExtensionNotApplicableException()
  }
}

data class PluginId(val idString: String)
