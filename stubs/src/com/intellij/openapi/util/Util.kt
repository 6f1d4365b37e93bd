// Stand-in for the IDE host: com.intellij.openapi.util (Disposer, Key, user data holders).
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.concurrent.ConcurrentHashMap

object Disposer {
  private val children = ConcurrentHashMap<Disposable, MutableList<Disposable>>()
  private val disposed = java.util.Collections.newSetFromMap(ConcurrentHashMap<Disposable, Boolean>())

  @JvmStatic
  fun newDisposable() = Disposable {}

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    // A parent that is already disposed still takes children here, while the IDE's Disposer
    // rejects that with an exception.
    children.getOrPut(parent) { java.util.Collections.synchronizedList(mutableListOf()) }.add(child)
  }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    if (!disposed.add(disposable)) return
    children.remove(disposable)?.reversed()?.forEach { dispose(it) }
    disposable.dispose()
  }
}

interface UserDataHolder {
  fun <T> getUserData(key: Key<T>): T?
  fun <T> putUserData(key: Key<T>, value: T?)
}

open class UserDataHolderBase : UserDataHolder {
  private val userData = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = userData[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) userData.remove(key) else userData[key] = value
  }
}

class Key<T>(private val name: String) {
  operator fun get(holder: UserDataHolder?): T? = holder?.getUserData(this)
  operator fun set(holder: UserDataHolder, value: T?) = holder.putUserData(this, value)
  override fun toString() = name

  companion object {
    @JvmStatic
    fun <T> create(name: String) = Key<T>(name)
  }
}

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class NlsSafe
