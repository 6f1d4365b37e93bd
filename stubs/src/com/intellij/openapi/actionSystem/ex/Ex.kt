// Stand-in for the IDE host: com.intellij.openapi.actionSystem.ex.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.util.Key
import javax.swing.JComponent

object ActionUtil {
  @JvmField
  val HIDE_DROPDOWN_ICON = Key.create<Boolean>("HIDE_DROPDOWN_ICON")

  /** Performs the action for the event, without updating it first. */
  @JvmStatic
  fun performAction(action: AnAction, event: AnActionEvent) = action.actionPerformed(event)
}

interface CustomComponentAction {
  fun createCustomComponent(presentation: Presentation, place: String): JComponent

  companion object {
    @JvmField
    val COMPONENT_KEY = Key.create<JComponent>("customComponent")
  }
}
