/*
 * Tracks, for each Python file, the console descriptor type, the bound descriptor, the runner
 * being started and a termination listener. notifyRunnerStart moves a file to STARTING.
 * updateDescriptor with EXISTING and a descriptor drops the runner, binds the descriptor and
 * attaches a listener. When that process ends, the listener calls updateDescriptor again with the
 * settings default. The public methods are synchronized on the service, so the listener's callback
 * also takes the lock before touching the maps.
 */
package com.intellij.dataspell.ide.impl.python.editor

import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.console.DescriptorType.EXISTING
import com.jetbrains.python.console.DescriptorType.NEW
import com.jetbrains.python.console.DescriptorType.STARTING
import com.jetbrains.python.console.PyCodeExecutor
import com.jetbrains.python.console.PydevConsoleRunner

@Service
class DSPyFileConsoleSettings : Disposable {
  /**
   * The descriptor stored here is only read back through getExistingDescriptor, which demands that
   * the type be EXISTING.
   */
  private val fileDescriptors = mutableMapOf<VirtualFile, RunContentDescriptor>()
  private val fileDescriptorTypes = mutableMapOf<VirtualFile, DescriptorType>()
  /**
   * Each listener is kept so it can be detached from the old handler when the file is rebound or
   * reset.
   */
  private val processListeners = mutableMapOf<VirtualFile, ProcessListener>()
  /**
   * Each runner stays here from notifyRunnerStart until the file moves to EXISTING.
   */
  private val consoleRunners = mutableMapOf<VirtualFile, PydevConsoleRunner>()
  /**
   * Names are keyed by descriptor, not by file, and only dispose clears them.
   */
  private val customDescriptorNames = mutableMapOf<RunContentDescriptor, String>()

  @Synchronized
  fun getDescriptorType(virtualFile: VirtualFile): DescriptorType? {
    return fileDescriptorTypes[virtualFile]
  }

  @Synchronized
  fun getExistingDescriptor(virtualFile: VirtualFile): RunContentDescriptor? {
    val descriptorType = fileDescriptorTypes[virtualFile]
    // Throws IllegalStateException for any other type, including a file with no entry (null).
    check(descriptorType == EXISTING) {
      "Trying to get existing descriptor, but type is $descriptorType, file: $virtualFile"
    }
    return fileDescriptors[virtualFile]
  }

  @Synchronized
  fun updateDescriptor(virtualFile: VirtualFile, type: DescriptorType, descriptor: RunContentDescriptor? = null) {
    when (type) {
      NEW -> {
        fileDescriptorTypes[virtualFile] = NEW
        // This must run before the descriptor is removed, because removeOldProcessListener finds
        // the handler through fileDescriptors.
        removeOldProcessListener(virtualFile)
        fileDescriptors.remove(virtualFile)
      }
      EXISTING -> {
        if (fileDescriptorTypes[virtualFile] == STARTING) {
          // The runner is dropped even when the descriptor below is null.
          consoleRunners.remove(virtualFile)
        }
        // With a null descriptor, the type and the binding are left as they were.
        if (descriptor != null) {
          // The listener is detached from the old descriptor's handler while that descriptor is
          // still in the map.
          removeOldProcessListener(virtualFile)
          fileDescriptorTypes[virtualFile] = EXISTING
          fileDescriptors[virtualFile] = descriptor
          addNewProcessListener(virtualFile, descriptor)
        }
      }
      else -> error("DescriptorType.STARTING state should be updated via notifyRunnerStart()")
    }
  }

  private fun removeOldProcessListener(virtualFile: VirtualFile) {
    // If the old descriptor has no process handler, the listener is simply forgotten.
    processListeners.remove(virtualFile)?.let { previousListener ->
      fileDescriptors[virtualFile]?.processHandler?.removeProcessListener(previousListener)
    }
  }

  private fun addNewProcessListener(virtualFile: VirtualFile, descriptor: RunContentDescriptor) {
    val stopHandler = object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        // Runs with a null descriptor. If the default is NEW, the file is unbound. If it is
        // EXISTING, nothing changes, because no descriptor is supplied.
        updateDescriptor(virtualFile, DSSettings.getInstance().pyFileDescriptorDefault)
      }
    }
    // The listener is recorded even when no handler exists, so it can never fire.
    descriptor.processHandler?.addProcessListener(stopHandler)
    processListeners[virtualFile] = stopHandler
  }

  @Synchronized
  fun descriptorNameUpdated(descriptor: RunContentDescriptor, newName: String) {
    customDescriptorNames[descriptor] = newName
  }

  @Synchronized
  fun getCustomDescriptorName(descriptor: RunContentDescriptor): String? {
    return customDescriptorNames[descriptor]
  }

  @Synchronized
  fun isConsoleStarting(virtualFile: VirtualFile, runFileText: String?): Boolean {
    if (fileDescriptorTypes[virtualFile] == STARTING) {
      // Each call made while the file is STARTING adds one more listener, so the text runs once
      // per call. If no runner is recorded, the result is still true but nothing is queued.
      consoleRunners[virtualFile]?.addConsoleListener { console ->
        if (console is PyCodeExecutor) {
          // Only consoles that implement PyCodeExecutor receive the text.
          console.executeCode(runFileText, null)
        }
      }
      return true
    }
    return false
  }

  @Synchronized
  fun notifyRunnerStart(virtualFile: VirtualFile, runner: PydevConsoleRunner) {
    // Leaves any earlier descriptor and listener in place. Only the type and the runner change.
    fileDescriptorTypes[virtualFile] = STARTING
    consoleRunners[virtualFile] = runner
  }

  @Synchronized
  override fun dispose() {
    fileDescriptors.clear()
    fileDescriptorTypes.clear()
    customDescriptorNames.clear()
    consoleRunners.clear()
  }
}
