/*
 * Logs a usage-statistics counter event when code runs from a Python file's editor, tagged with
 * the console descriptor type and the action id. The one event is registered in the group when the
 * object initializes. logExecutionConsoleType drops the event when the action id is null, the
 * editor or its file is missing, or the file has no descriptor type.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.internal.statistic.collectors.fus.actions.persistence.ActionsEventLogGroup
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId2
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.editor.impl.EditorImpl
import com.jetbrains.python.console.DescriptorType
import com.jetbrains.python.console.PyExecuteConsoleCustomizer

object DSActionsCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP
  /**
   * The group id and its version number are the identity under which these events are recorded.
   */
  private val GROUP = EventLogGroup("ds.py.file", 6)

  private val CODE_EXECUTION: EventId2<DescriptorType, String?> = GROUP.registerEvent(
    "execution.actions",
    EventFields.Enum<DescriptorType>("console_type") { it.name },
    ActionsEventLogGroup.ACTION_ID
  )

  fun logExecutionConsoleType(editor: EditorImpl?, actionId: String?) {
    if (actionId == null) return
    val file = editor?.virtualFile ?: return
    // When the customizer gives no descriptor type for this file, nothing is logged.
    val customDescriptorType = PyExecuteConsoleCustomizer.getInstance().getCustomDescriptorType(file) ?: return
    CODE_EXECUTION.log(customDescriptorType, actionId)
  }
}
