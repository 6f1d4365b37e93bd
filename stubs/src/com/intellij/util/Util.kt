// Stand-in for the IDE host: com.intellij.util (platform checks, paths, URLs, suspending lazy values).
package com.intellij.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.net.URI
import java.net.URLEncoder

/**
 * With idea.platform.prefix unset, isDataSpell gives true here, while the platform's default
 * prefix is that of IntelliJ IDEA, giving false.
 */
object PlatformUtils {
  /** The host reports this IDE. */
  @JvmStatic
  fun isDataSpell(): Boolean = System.getProperty("idea.platform.prefix", "DataSpell") == "DataSpell"
}

object SystemProperties {
  @JvmStatic
  fun getUserHome(): String = System.getProperty("user.home")
}

object PathUtil {
  @JvmStatic
  fun toSystemIndependentName(path: String) = path.replace('\\', '/')

  /** A name that a file can have: not empty, no separators, no NUL, not `.` or `..`. */
  @JvmStatic
  fun isValidFileName(name: String): Boolean =
    name.isNotBlank() && name != "." && name != ".." && name.none { it == '/' || it == '\\' || it == '\u0000' } && name.length <= 255
}

fun interface ThrowableComputable<T, E : Throwable> {
  fun compute(): T
}

interface Url {
  fun resolve(subPath: String): Url
  fun addParameters(parameters: Map<String, String?>): Url
  fun toExternalForm(): String
}

private class UrlImpl(private val uri: URI) : Url {
  override fun resolve(subPath: String): Url = UrlImpl(uri.resolve(subPath))
  override fun addParameters(parameters: Map<String, String?>): Url {
    if (parameters.isEmpty()) return this
    val query = parameters.entries.joinToString("&") { (k, v) -> enc(k) + "=" + enc(v ?: "") }
    val s = uri.toString()
    return UrlImpl(URI(s + (if ('?' in s) "&" else "?") + query))
  }
  override fun toExternalForm() = uri.toString()
  override fun toString() = toExternalForm()
  private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8)
}

object Urls {
  @JvmStatic
  fun newFromEncoded(url: String): Url = UrlImpl(URI(url))
}

/** A value computed once, on first request, in [scope]. */
class SuspendingLazy<T> internal constructor(private val deferred: Deferred<T>) {
  suspend fun getValue(): T = deferred.await()
  fun isInitialized(): Boolean = deferred.isCompleted && !deferred.isCancelled
  @OptIn(ExperimentalCoroutinesApi::class)
  fun getInitialized(): T = deferred.getCompleted()
}

fun <T> CoroutineScope.suspendingLazy(initializer: suspend CoroutineScope.() -> T): SuspendingLazy<T> =
  SuspendingLazy(async(start = CoroutineStart.LAZY, block = initializer))
