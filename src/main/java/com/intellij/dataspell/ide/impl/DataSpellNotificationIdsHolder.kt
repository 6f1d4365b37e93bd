/*
 * Registers the notification identifiers used here with the platform; the returned list holds a
 * single id, SET_UP_CONDA_SDK.
 */
package com.intellij.dataspell.ide.impl

import com.intellij.notification.impl.NotificationIdsHolder

class DataSpellNotificationIdsHolder : NotificationIdsHolder {

  override fun getNotificationIds(): List<String> {
    return listOf(
      SET_UP_CONDA_SDK
    )
  }

  companion object {
    const val SET_UP_CONDA_SDK = "setup.conda.sdk"
  }
}
