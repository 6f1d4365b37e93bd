/*
 * Turns dynamic plugin load and unload events from the application message bus into coroutine
 * flows: one tracks a single plugin's loaded state, the other signals any plugin change.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginId
import com.intellij.util.messages.impl.subscribeAsFlow
import kotlinx.coroutines.flow.Flow

/**
 * Emits true when this plugin loads and false when it unloads, and nothing before the first such
 * event.
 */
fun PluginId.getPluginLoadedStateFlow(): Flow<Boolean> = ApplicationManager.getApplication().messageBus.subscribeAsFlow(DynamicPluginListener.TOPIC) {
  object : DynamicPluginListener {
    override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
      // this@getPluginLoadedStateFlow is the receiver PluginId; trySend does not suspend the
      // listener.
      if (pluginDescriptor.pluginId == this@getPluginLoadedStateFlow) trySend(true)
    }

    override fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {
      if (pluginDescriptor.pluginId == this@getPluginLoadedStateFlow) trySend(false)
    }
  }
}

/**
 * Emits Unit on every load or unload of any plugin, including unloads done as part of an update.
 */
fun pluginsChangedFlow(): Flow<Unit> = ApplicationManager.getApplication().messageBus.subscribeAsFlow(DynamicPluginListener.TOPIC) {
  object : DynamicPluginListener {
    override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
      trySend(Unit)
    }

    override fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {
      trySend(Unit)
    }
  }
}
