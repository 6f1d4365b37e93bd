// Stand-in for the IDE host: usage events and their fields; logging prints `[event] <group> <event> <fields>`.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import host.Host

open class EventField<T>(val name: String, val format: (T) -> String = { it.toString() }) {
  fun text(value: T) = "$name=${format(value)}"
}

object EventFields {
  fun <T> Enum(name: String, transform: (T) -> String) = EventField(name, transform)
}

class EventId(private val group: EventLogGroup, private val eventId: String) {
  /**
   * Prints the event, whereas the platform records it in the usage statistics log.
   */
  fun log() = Host.print("event", "${group.id} $eventId")
}

class EventId2<T1, T2>(private val group: EventLogGroup, private val eventId: String, private val field1: EventField<T1>, private val field2: EventField<T2>) {
  fun log(value1: T1, value2: T2) = Host.print("event", "${group.id} $eventId ${field1.text(value1)} ${field2.text(value2)}")
}
