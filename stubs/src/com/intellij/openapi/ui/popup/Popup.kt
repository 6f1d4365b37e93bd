// Stand-in for the IDE host: com.intellij.openapi.ui.popup (popups, their steps, listeners and factory).
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import host.App
import host.ComponentPopup
import java.awt.Component
import java.awt.Point
import javax.swing.Icon
import javax.swing.JComponent

/** A popup; every show method prints it and reads the user's answer. */
interface JBPopup {
  fun show(point: RelativePoint)
  fun showUnderneathOf(component: Component) = show(RelativePoint(component, Point(0, component.height)))
  fun addListener(listener: JBPopupListener)
}

interface ListPopup : JBPopup

interface JBPopupListener {
  fun onClosed(event: LightweightWindowEvent) {}
}

class LightweightWindowEvent

interface PopupStep<T> {
  val title: String?
  /** The next step when [selectedValue] opens one, else null. */
  fun onChosen(selectedValue: T, finalChoice: Boolean): PopupStep<*>?
  fun hasSubstep(selectedValue: T): Boolean
}

interface ListPopupStep<T> : PopupStep<T> {
  val values: List<T>
  fun getTextFor(value: T): String
  fun getIconFor(value: T): Icon?
}

class ComponentPopupBuilder internal constructor(private val content: JComponent) {
  private var cancelCallback: (() -> Boolean)? = null

  fun setCancelCallback(callback: () -> Boolean) = apply { cancelCallback = callback }

  /** The stand-in closes every popup on the user's next line, so this changes nothing. */
  fun setCancelOnClickOutside(cancel: Boolean) = this

  fun createPopup(): JBPopup = ComponentPopup(content, cancelCallback)
}

abstract class JBPopupFactory {
  abstract fun createActionGroupPopup(title: String?, actionGroup: ActionGroup, dataContext: DataContext, selectionAid: Any?,
                                      showDisabledActions: Boolean, actionPlace: String?): ListPopup

  fun createComponentPopupBuilder(content: JComponent, preferableFocusComponent: JComponent?) = ComponentPopupBuilder(content)

  companion object {
    @JvmStatic
    fun getInstance(): JBPopupFactory = App.getService(PopupFactoryImpl::class.java)
  }
}
