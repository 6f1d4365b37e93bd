/*
 * Configures an external survey offered only in DataSpell and only to users whose license maps to
 * personal or commercial, with a declared last day of collection. The survey link is built from a
 * fixed encoded base URL plus query parameters for the build, the JVM's user.timezone property and
 * a license category. The license category comes from the licensing facade: an evaluation license
 * wins, otherwise one character of the license metadata picks it. Both state-update hooks are
 * empty, so this config keeps no state of its own.
 */
package com.intellij.dataspell.ide.impl.feedback

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.ExternalFeedbackSurveyConfig
import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification
import com.intellij.ui.LicensingFacade
import com.intellij.util.PlatformUtils
import com.intellij.util.Urls
import kotlinx.datetime.LocalDate

private const val SURVEY_ID = "dataspell_2025.2_feedback"
private const val SURVEY_URL = "https://surveys.jetbrains.com/s3/dataspell-feedback"

internal class DSAISurveyConfig : ExternalFeedbackSurveyConfig {
  override val surveyId: String = SURVEY_ID
  override val lastDayOfFeedbackCollection: LocalDate = LocalDate(2025, 12, 31)

  override val requireIdeEAP: Boolean = false

  override val respondNotificationActionLabel: String
    get() = DataSpellIdeImplBundle.message("survey.notification.respond.button")

  override fun getUrlToSurvey(project: Project): String {
    val appInfo = ApplicationInfo.getInstance()
    val build = appInfo.build
    val license = licenseInfo()

    // On EAP builds the build string is sent without its product code; when user.timezone is unset
    // the timezone parameter is empty.
    return Urls.newFromEncoded(SURVEY_URL).addParameters(
      mapOf(
        "build" to (if(appInfo.isEAP) build.asStringWithoutProductCode() else build.asString()),
        "timezone" to System.getProperty("user.timezone", ""),
        "license" to license
      )
    ).toExternalForm()
  }

  private fun licenseInfo(): String {
    // Metadata of ten characters or fewer is treated as absent, so reading index 10 later cannot
    // go out of range; a missing facade also gives null.
    val metadata = LicensingFacade.getInstance()?.metadata?.takeIf { it.length > 10 }
    // A missing facade counts as a non-evaluation license.
    val isEval = LicensingFacade.getInstance()?.isEvaluationLicense ?: false

    return licenseInfo(metadata, isEval)
  }

  private fun licenseInfo(metadata: String?, isEval: Boolean): String {
    if (isEval) {
      return "eval"
    }
    // The character at index 10 selects the category; for example, 'C' there gives commercial,
    // while null metadata or any unlisted character gives unknown.
    return when (metadata?.get(10)) {
      'E' -> "academic"
      'F' -> "free"
      'L' -> "classroom"
      'C' -> "commercial"
      'P' -> "personal"
      'O' -> "opensource"
      else -> "unknown"
    }
  }

  override fun checkIdeIsSuitable(): Boolean {
    return PlatformUtils.isDataSpell()
  }

  override fun checkExtraConditionSatisfied(project: Project): Boolean {
    return isApplicableLicense()
  }

  /**
   * Evaluation licenses map to eval, so they are excluded here along with academic, free,
   * classroom, opensource and unknown.
   */
  private fun isApplicableLicense(): Boolean {
    return when (licenseInfo()) {
      "personal", "commercial" -> true
      else -> false
    }
  }

  override fun createNotification(
    project: Project,
    forTest: Boolean,
  ): RequestFeedbackNotification {
    val title = DataSpellIdeImplBundle.message("survey.notification.title")
    val content = DataSpellIdeImplBundle.message("survey.notification.content")

    return RequestFeedbackNotification("Feedback In IDE", title, content)
  }

  /**
   * Both hooks are empty, so responding to or showing the notification changes nothing here.
   */
  override fun updateStateAfterRespondActionInvoked(project: Project) {
  }

  override fun updateStateAfterNotificationShowed(project: Project) {
  }
}
