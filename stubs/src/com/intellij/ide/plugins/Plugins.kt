// Stand-in for the IDE host: plug-in descriptors and their load events.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import com.intellij.util.messages.Topic

interface IdeaPluginDescriptor {
  val pluginId: PluginId
}

interface DynamicPluginListener {
  fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {}
  fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {}

  companion object {
    @JvmField
    val TOPIC = Topic(DynamicPluginListener::class.java)
  }
}
