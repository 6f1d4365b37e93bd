// Stand-in for the IDE host: com.intellij.openapi.application (the application, its info, paths, dispatchers, read/write actions).
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.util.ThrowableComputable
import host.Host
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.nio.file.Files
import java.util.Properties
import kotlin.coroutines.CoroutineContext

interface Application : ComponentManagerEx {
  val isHeadlessEnvironment: Boolean
}

object ApplicationManager {
  @JvmStatic
  fun getApplication(): Application = host.App
}

/** The host's EDT: work sent there runs at once in the sending thread, so nothing waits for a UI thread that a stand-in has not got. */
private object EdtDispatcher : CoroutineDispatcher() {
  override fun isDispatchNeeded(context: CoroutineContext) = false
  override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.Unconfined.dispatch(context, block)
  override fun toString() = "EDT"
}

val Dispatchers.EDT: CoroutineContext get() = EdtDispatcher

class BuildNumber(private val productCode: String, private val number: String) {
  fun asString() = "$productCode-$number"
  fun asStringWithoutProductCode() = number
}

open class ApplicationInfo {
  val build = BuildNumber("DS", "253.1")
  val isEAP = false

  companion object {
    @JvmStatic
    fun getInstance(): ApplicationInfo = ApplicationManager.getApplication().getService(ApplicationInfo::class.java)
  }
}

/** Feature switches, kept in the config folder. */
open class Experiments {
  private val file get() = Host.configDir.resolve("experiments.properties")
  internal val values = Properties().also { p -> if (Files.exists(file)) Files.newBufferedReader(file).use { p.load(it) } }

  fun setFeatureEnabled(id: String, enabled: Boolean) {
    values.setProperty(id, enabled.toString())
    Files.createDirectories(file.parent)
    Files.newBufferedWriter(file).use { values.store(it, null) }
  }

  companion object {
    @JvmStatic
    fun getInstance(): Experiments = ApplicationManager.getApplication().getService(Experiments::class.java)
  }
}

object PathManager {
  @JvmStatic
  fun getConfigPath(): String = Host.configDir.toString()
}

object ReadAction {
  @JvmStatic
  fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T = action.compute()
}

fun <T> runReadAction(runnable: () -> T): T = runnable()

fun <T> runWriteAction(runnable: () -> T): T = runnable()
