// Stand-in for the IDE host: running table work on the IO dispatcher.
package com.intellij.scientific.tables.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Launches [block] on IO; the host waits for it, as the user's next step comes only after it has run. */
fun launchIO(block: suspend CoroutineScope.() -> Unit): Job =
  host.Host.scope.launch(host.Host.io, block = block).also { runBlocking { it.join() } }
