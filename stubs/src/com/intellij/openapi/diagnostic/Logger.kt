// Stand-in for the IDE host: the platform's logger; errors are shown to the user as `[error]` lines, the rest goes to stderr.
package com.intellij.openapi.diagnostic

import host.Host
import java.lang.invoke.MethodHandles

class Logger(private val category: String) {
  fun debug(message: String) { if (System.getProperty("host.debug") != null) System.err.println("DEBUG $category: $message") }
  fun info(message: String) = System.err.println("INFO $category: $message")
  fun warn(message: String?, t: Throwable? = null) = System.err.println("WARN $category: $message${t?.let { " ($it)" } ?: ""}")
  fun error(message: String) = Host.print("error", message)

  companion object {
    @JvmStatic
    fun getInstance(cls: Class<*>) = Logger(cls.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

@Suppress("NOTHING_TO_INLINE")
inline fun fileLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
