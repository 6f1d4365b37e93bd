// Stand-in for the IDE host: modal progress.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Runs action on the calling thread with no dialog or cancel button, unlike IntelliJ's modal
 * progress.
 */
fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T {
  Host.print("progress", title)
  return runBlocking(block = action)
}
