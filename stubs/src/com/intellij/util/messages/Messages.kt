// Stand-in for the IDE host: the message bus (topics, connections, publishers, and the listeners the descriptor declares).
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import host.Container
import host.Creator
import host.Plugin
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L : Any>(val listenerClass: Class<L>) {
  constructor(displayName: String, listenerClass: Class<L>) : this(listenerClass)
}

class MessageBus(private val owner: Container) {
  internal val subscribers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()
  private val declared = HashMap<String, List<Any>>()

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  fun connect(parentDisposable: Disposable): MessageBusConnection =
    MessageBusConnection(this).also { Disposer.register(parentDisposable, Disposable { it.disconnect() }) }

  /** Handlers of [topic] here: subscribers, then the listeners declared in the descriptor for this level. */
  internal fun handlers(topic: Topic<*>): List<Any> {
    val listeners = synchronized(declared) {
      declared.getOrPut(topic.listenerClass.name) {
        Plugin.load()
        val decl = if (owner.isProjectLevel) Plugin.projectListeners else Plugin.appListeners
        decl.filter { it.first == topic.listenerClass.name }.map { Creator.create<Any>(it.second, owner as? Project) }
      }
    }
    return subscribers.filter { it.first === topic }.map { it.second } + listeners
  }

  @Suppress("UNCHECKED_CAST")
  fun <L : Any> syncPublisher(topic: Topic<L>): L =
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      if (method.declaringClass == Any::class.java) return@newProxyInstance if (method.name == "hashCode") 0 else method.name == "equals" && args?.get(0) == null
      val targets = handlers(topic) + if (!owner.isProjectLevel) host.App.openProjects().flatMap { it.messageBus.handlers(topic) } else emptyList()
      for (target in targets) {
        try {
          method.invoke(target, *(args ?: emptyArray()))
        }
        catch (e: InvocationTargetException) {
          // The first failing handler stops delivery to the rest here; the platform bus still
          // calls the other handlers and reports the error.
          throw e.targetException
        }
      }
      null
    } as L
}

class MessageBusConnection internal constructor(private val bus: MessageBus) : Disposable {
  private val mine = mutableListOf<Pair<Topic<*>, Any>>()

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    val entry = topic to (handler as Any)
    mine += entry
    bus.subscribers += entry
  }

  fun disconnect() {
    bus.subscribers.removeAll(mine.toSet())
    mine.clear()
  }

  override fun dispose() = disconnect()
}
