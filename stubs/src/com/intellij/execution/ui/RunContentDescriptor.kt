// Stand-in for the IDE host: what a run or a console shows: its name and its process.
package com.intellij.execution.ui

import com.intellij.execution.process.ProcessHandler

class RunContentDescriptor(val displayName: String, val processHandler: ProcessHandler?)
