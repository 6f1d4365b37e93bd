// Stand-in for the IDE host: a group of usage events.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId2

class EventLogGroup(val id: String, version: Int) {
  fun registerEvent(eventId: String) = EventId(this, eventId)
  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>) = EventId2(this, eventId, field1, field2)
}
