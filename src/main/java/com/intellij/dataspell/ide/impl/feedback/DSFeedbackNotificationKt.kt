package com.intellij.dataspell.ide.impl.feedback

import com.intellij.dataspell.ide.impl.settings.DSSettings

internal const val NOTIFICATION_GROUP_ID = "DS Feedback"
internal const val ISSUE_TRACKER = "https://youtrack.jetbrains.com/issues/DS"

/**
 * WEEK is Long, so the derived values stay Long: three months is 7,257,600,000 ms, beyond Int
 * range. A "month" is exactly 28 days.
 */
internal const val WEEK_IN_MILLIS = 7 * 24 * 60 * 60 * 1000L
internal const val MONTH_IN_MILLIS = 4 * WEEK_IN_MILLIS
internal const val THREE_MONTHS_IN_MILLIS = 3 * MONTH_IN_MILLIS

// Save updated timestamp to settings
internal fun updateNextNotificationTime(timePeriod: Long) {
  val now = System.currentTimeMillis()
  DSSettings.getInstance().suggestFeedbackAfter = now + timePeriod
}

internal fun shouldAsk(): Boolean {
  val now = System.currentTimeMillis()

  if (DSSettings.getInstance().suggestFeedbackAfter == 0L) {
    DSSettings.getInstance().suggestFeedbackAfter = now  // First run: remember the time and don't ask yet
    return false
  }
  // The prompt comes only strictly after the stored time, so never on the run that stored it.
  return now > DSSettings.getInstance().suggestFeedbackAfter
}
