// Stand-in for the IDE host: the fields of action events.
package com.intellij.internal.statistic.collectors.fus.actions.persistence

import com.intellij.internal.statistic.eventLog.events.EventField

object ActionsEventLogGroup {
  val ACTION_ID = EventField<String?>("action_id")
}
