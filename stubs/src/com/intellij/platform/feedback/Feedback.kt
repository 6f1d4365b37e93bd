// Stand-in for the IDE host: feedback surveys, shown when their config says so.
package com.intellij.platform.feedback

import com.intellij.ide.BrowserUtil
import com.intellij.ide.util.PropertiesComponent
import com.intellij.notification.NotificationAction
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toKotlinLocalDate

abstract class FeedbackSurvey {
  abstract val feedbackSurveyType: ExternalFeedbackSurveyType<*>
}

interface ExternalFeedbackSurveyConfig {
  val surveyId: String
  val lastDayOfFeedbackCollection: LocalDate
  val requireIdeEAP: Boolean
  val respondNotificationActionLabel: String
  fun getUrlToSurvey(project: Project): String
  fun checkIdeIsSuitable(): Boolean
  fun checkExtraConditionSatisfied(project: Project): Boolean
  fun createNotification(project: Project, forTest: Boolean): RequestFeedbackNotification
  fun updateStateAfterRespondActionInvoked(project: Project)
  fun updateStateAfterNotificationShowed(project: Project)
}

class ExternalFeedbackSurveyType<T : ExternalFeedbackSurveyConfig>(val config: T) {
  fun isSuitableToShow(project: Project): Boolean =
    (!config.requireIdeEAP || ApplicationInfo.getInstance().isEAP) && config.checkIdeIsSuitable() &&
    java.time.LocalDate.now().toKotlinLocalDate() <= config.lastDayOfFeedbackCollection && config.checkExtraConditionSatisfied(project)

  /** Shows the survey's notification once, when it is suitable; its action browses to the survey. */
  fun showIfSuitable(project: Project) {
    val key = "feedback.survey.shown.${config.surveyId}"
    if (PropertiesComponent.getInstance().getBoolean(key) || !isSuitableToShow(project)) return
    config.createNotification(project, false).addAction(NotificationAction.createSimpleExpiring(config.respondNotificationActionLabel) {
      BrowserUtil.browse(config.getUrlToSurvey(project))
      config.updateStateAfterRespondActionInvoked(project)
    }).notify(project)
    PropertiesComponent.getInstance().setValue(key, "true")
    config.updateStateAfterNotificationShowed(project)
  }
}
