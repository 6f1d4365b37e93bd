// Stand-in for the IDE host: a process handler whose listeners hear when its process ends.
package com.intellij.execution.process

import java.util.concurrent.CopyOnWriteArrayList

class ProcessEvent

interface ProcessListener {
  fun processTerminated(event: ProcessEvent) {}
}

abstract class ProcessAdapter : ProcessListener

class ProcessHandler {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()

  fun addProcessListener(listener: ProcessListener) { listeners += listener }
  fun removeProcessListener(listener: ProcessListener) { listeners -= listener }

  /** Called by the reader of the process output once the output ended and the process exited. */
  fun notifyProcessTerminated() = listeners.forEach { it.processTerminated(ProcessEvent()) }
}
