/*
 * Counts popup table openings as usage statistics events in the group ds.popup.table.
 */
package com.intellij.dataspell.ide.impl.jupyter.inline

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

object DsPopupTableInvocationCollector : CounterUsagesCollector() {
    
    override fun getGroup(): EventLogGroup = GROUP
  
    fun logInvokePopupTable() = POPUP_SHOWN_EVENT.log()

    val GROUP = EventLogGroup(
        "ds.popup.table",
        version = 3
    )
    
    /**
     * Must stay declared after GROUP, since object properties initialize in order; each
     * logInvokePopupTable call records one event.
     */
    private val POPUP_SHOWN_EVENT: EventId = GROUP.registerEvent("popup.shown")
    
}
