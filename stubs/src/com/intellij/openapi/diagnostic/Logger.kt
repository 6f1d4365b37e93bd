// Stand-in for the IDE host: the platform's logger; errors are shown to the user as `[error]` lines, the rest goes to stderr.
package com.intellij.openapi.diagnostic

import host.Host
import java.lang.invoke.MethodHandles

open class Logger(private val category: String) {
  open val isDebugEnabled: Boolean get() = System.getProperty("host.debug") != null
  open fun debug(message: String) { if (isDebugEnabled) System.err.println("DEBUG $category: $message") }
  open fun info(message: String) = System.err.println("INFO $category: $message")
  open fun warn(message: String?, t: Throwable? = null) = System.err.println("WARN $category: $message${t?.let { " ($it)" } ?: ""}")
  open fun warn(t: Throwable) = warn(t.message, t)
  open fun error(message: String?, t: Throwable? = null) = Host.print("error", "$message${t?.let { ": $it" } ?: ""}")
  open fun error(t: Throwable) = error(t.message, t)

  companion object {
    @JvmStatic
    fun getInstance(cls: Class<*>) = Logger(cls.name)

    @JvmStatic
    fun getInstance(category: String) = Logger(category)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

@Suppress("NOTHING_TO_INLINE")
inline fun fileLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
