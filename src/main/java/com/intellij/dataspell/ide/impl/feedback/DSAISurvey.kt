/*
 * Exposes a feedback survey whose behaviour, from eligibility to link and notification, comes
 * wholly from DSAISurveyConfig.
 */
package com.intellij.dataspell.ide.impl.feedback

import com.intellij.platform.feedback.ExternalFeedbackSurveyType
import com.intellij.platform.feedback.FeedbackSurvey

class DSAISurvey : FeedbackSurvey() {
  override val feedbackSurveyType: ExternalFeedbackSurveyType<*> = ExternalFeedbackSurveyType(DSAISurveyConfig())
}
