// Stand-in for the IDE host: the notification ids a plug-in declares (`com.intellij.notificationIdsHolder`).
package com.intellij.notification.impl

interface NotificationIdsHolder {
  fun getNotificationIds(): List<String>
}
