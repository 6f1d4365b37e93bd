/*
 * Shows a suggestion notification on project startup asking for DataSpell feedback, with an
 * issue-tracker link and two expiring actions. All timing rests on one shared setting, the time
 * after which feedback may be suggested: shouldAsk reads it, and updateNextNotificationTime sets
 * it to now plus a period. The first run only stamps the current time, so the notification first
 * appears on a later startup. Showing it pushes the next ask four weeks out; filling the form
 * pushes it twelve weeks, and remind-later one week.
 */
package com.intellij.dataspell.ide.impl.feedback

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.ide.actions.SendFeedbackAction
import com.intellij.ide.browsers.BrowserLauncher
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import javax.swing.event.HyperlinkEvent

/**
 * This activity shows feedback notification on startup if needed.
 * Suggestions are sent through [SendFeedbackAction]'s mechanism.
 */
internal class DSFeedbackNotification : ProjectActivity {
  override suspend fun execute(project: Project) {
    if (shouldAsk().not()) {
      return
    }
    // The deadline moves before showing, so a notification dismissed without an action still waits
    // four weeks; the action handlers below overwrite this value.
    updateNextNotificationTime(MONTH_IN_MILLIS)

    val message = HtmlBuilder()
      .append(HtmlChunk.text(DataSpellIdeImplBundle.message("ds.feedback.text")))
      .append(HtmlChunk.nbsp())
      .append(HtmlChunk.tag("a").attr("href", "#tracker").addText(DataSpellIdeImplBundle.message("ds.feedback.issue.tracker")))

    val notification = NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_ID)
      .createNotification(
        DataSpellIdeImplBundle.message("ds.feedback.title"),
        message.toString(),
        NotificationType.INFORMATION
      )
      .setSuggestionType(true)
      .setListener { _: Notification, event: HyperlinkEvent ->
        if ("#tracker" == event.description) {
          // Only the link whose href is #tracker opens the tracker; other hyperlink events are
          // ignored.
          BrowserLauncher.getInstance().open(ISSUE_TRACKER)
        }
      }
      .addAction(NotificationAction.createSimpleExpiring(DataSpellIdeImplBundle.message("ds.feedback.fill.the.form")) {
        SendFeedbackAction.submit(project)
        // Replaces the four-week delay set at startup with twelve weeks.
        updateNextNotificationTime(THREE_MONTHS_IN_MILLIS)
      })
      .addAction(NotificationAction.createSimpleExpiring(DataSpellIdeImplBundle.message("ds.feedback.remind.later")) {
        updateNextNotificationTime(WEEK_IN_MILLIS)
      })

    notification.notify(project)
  }
}

internal const val NOTIFICATION_GROUP_ID = "DS Feedback"
internal const val ISSUE_TRACKER = "https://youtrack.jetbrains.com/issues/DS"

internal const val WEEK_IN_MILLIS = 7 * 24 * 60 * 60 * 1000L
/**
 * A month here is exactly four weeks, 28 days, so THREE_MONTHS_IN_MILLIS is 84 days.
 */
internal const val MONTH_IN_MILLIS = 4 * WEEK_IN_MILLIS
internal const val THREE_MONTHS_IN_MILLIS = 3 * MONTH_IN_MILLIS

// Save updated timestamp to settings
internal fun updateNextNotificationTime(timePeriod: Long) {
  val now = System.currentTimeMillis()
  // Stores an absolute epoch-millisecond deadline; for example, a one-week period at time T stores
  // T + 604800000.
  DSSettings.getInstance().suggestFeedbackAfter = now + timePeriod
}

internal fun shouldAsk(): Boolean {
  val now = System.currentTimeMillis()

  if (DSSettings.getInstance().suggestFeedbackAfter == 0L) {
    DSSettings.getInstance().suggestFeedbackAfter = now  // First run: remember the time and don't ask yet
    return false
  }
  // The comparison is strict, so the exact stamped millisecond does not qualify; after a first-run
  // stamp at T, any startup at T + 1 or later asks.
  return now > DSSettings.getInstance().suggestFeedbackAfter
}
