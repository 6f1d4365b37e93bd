// Stand-in for the IDE host: notifications, printed when shown and clicked with `notification N LABEL`.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import host.App
import host.Host
import host.Plugin
import javax.swing.event.HyperlinkEvent

enum class NotificationType { INFORMATION, ERROR }

open class Notification(val groupId: String, val title: String, val content: String, type: NotificationType) {
  var shownDisplayId: String? = null; private set
  var hyperlinkListener: ((Notification, HyperlinkEvent) -> Unit)? = null; private set
  val actions = mutableListOf<AnAction>()
  var isExpired = false; private set

  fun setDisplayId(id: String) = apply { shownDisplayId = id }
  /**
   * Ignores the flag and returns this, whereas the platform's Notification records whether it is a
   * suggestion.
   */
  fun setSuggestionType(suggestion: Boolean) = this
  fun setListener(listener: (Notification, HyperlinkEvent) -> Unit) = apply { hyperlinkListener = listener }
  fun addAction(action: AnAction) = apply { actions += action }
  /**
   * Only sets the flag, whereas the platform's expire also hides a shown balloon and runs the
   * registered expiry callbacks.
   */
  fun expire() { isExpired = true }

  /** Prints `N. title: content [labels]`; N numbers the notifications shown since start. */
  fun notify(project: Project?) = synchronized(shown) {
    shown += this
    val labels = if (actions.isEmpty()) "" else actions.joinToString("|", " [", "]") { it.templateText.orEmpty() }
    // Prints the notification instead of posting it to the notifications bus as a balloon, and the
    // project argument is unused.
    Host.print("notification", "${shown.size}. ${if (title.isEmpty()) "" else "$title: "}$content$labels" + (shownDisplayId?.let { " ($groupId/$it)" } ?: ""))
  }

  companion object {
    val shown = mutableListOf<Notification>()
    val KEY = DataKey.create<Notification>("Notification")
  }
}

abstract class NotificationAction(text: String?) : DumbAwareAction(text) {
  abstract fun actionPerformed(e: AnActionEvent, notification: Notification)
  override fun actionPerformed(e: AnActionEvent) = actionPerformed(e, e.getData(Notification.KEY)!!)

  companion object {
    fun createSimpleExpiring(text: String, action: () -> Unit): NotificationAction = object : NotificationAction(text) {
      override fun actionPerformed(e: AnActionEvent, notification: Notification) {
        notification.expire()
        action()
      }
    }
  }
}

class NotificationGroup(val displayId: String) {
  fun createNotification(title: String, content: String, type: NotificationType) = Notification(displayId, title, content, type)
  fun createNotification(content: String, type: NotificationType) = createNotification("", content, type)
}

/** The groups of the descriptor's `com.intellij.notificationGroup`s and the host's own. */
class NotificationGroupManager {
  fun getNotificationGroup(groupId: String): NotificationGroup {
    check(groupId in HOST_GROUPS || Plugin.extensions("com.intellij.notificationGroup").any { it.attrs["id"] == groupId }) {
      "Notification group '$groupId' is not registered"
    }
    return NotificationGroup(groupId)
  }

  companion object {
    private val HOST_GROUPS = setOf("ConfiguredPythonInterpreter")
    fun getInstance(): NotificationGroupManager = App.getService(NotificationGroupManager::class.java)
  }
}
