// Stand-in for the IDE host: the Run and Debug executors.
package com.intellij.execution.executors

import com.intellij.execution.Executor
import host.NamedIcon

class DefaultRunExecutor : Executor("Run", "Run", NamedIcon("actions/execute.svg"))

class DefaultDebugExecutor : Executor("Debug", "Debug", NamedIcon("actions/startDebugger.svg"))
