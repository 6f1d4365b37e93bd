/*
 * Run variant of the executor action, logged as "DSPyRunExecutorAction".
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.execution.executors.DefaultRunExecutor

internal class DSPyRunExecutorAction : DSPyExecutorActionBase(DefaultRunExecutor(), "DSPyRunExecutorAction"), DSPyFileAction
