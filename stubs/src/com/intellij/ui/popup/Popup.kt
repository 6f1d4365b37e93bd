// Stand-in for the IDE host: com.intellij.ui.popup (wizard popups, action group popups and their steps).
package com.intellij.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.ListPopupStep
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.ui.popup.list.ListPopupImpl
import host.HostPopup
import javax.swing.Icon

abstract class WizardPopup(val project: Project, parent: WizardPopup?) : HostPopup() {
  /** The popup that shows [step], chosen from [parentValue] of this popup. */
  open fun createPopup(parent: WizardPopup?, step: PopupStep<*>?, parentValue: Any?): WizardPopup =
    ListPopupImpl(project, parent, step as ListPopupStep<*>, parentValue)
}

class ActionPopupOptions private constructor() {
  companion object {
    fun empty() = ActionPopupOptions()
  }
}

open class PopupFactoryImpl : JBPopupFactory() {
  /**
   * selectionAid and showDisabledActions are ignored here, so disabled actions never appear; the
   * platform shows them greyed out when showDisabledActions is true.
   */
  override fun createActionGroupPopup(title: String?, actionGroup: ActionGroup, dataContext: DataContext, selectionAid: Any?,
                                      showDisabledActions: Boolean, actionPlace: String?) =
    ActionGroupPopup(null, title, actionGroup, dataContext, actionPlace ?: ActionPlaces.UNKNOWN, PresentationFactory(), ActionPopupOptions.empty(), null)

  class ActionItem(val action: AnAction, val text: String, val icon: Icon?)

  open class ActionGroupPopup(aParent: WizardPopup?, title: String?, actionGroup: ActionGroup, dataContext: DataContext, place: String,
                              presentationFactory: PresentationFactory, options: ActionPopupOptions, disposeCallback: Runnable?)
    : ListPopupImpl(dataContext.getData(CommonDataKeys.PROJECT) ?: ProjectManager.getInstance().defaultProject, aParent,
                    ActionStep(title, actionGroup, dataContext, place, presentationFactory), null)
}

/** The group's actions that stay enabled and visible after update; groups that are not popups are inlined. */
internal class ActionStep(override val title: String?, group: ActionGroup, private val context: DataContext, private val place: String,
                          private val factory: PresentationFactory) : ListPopupStep<PopupFactoryImpl.ActionItem> {
  override val values = items(group)

  private fun items(group: ActionGroup): List<PopupFactoryImpl.ActionItem> = group.getChildren(event(group)).flatMap { action ->
    val e = event(action)
    if (action !is Separator) action.update(e)
    when {
      // Separators are dropped here, while the platform's action popup shows them as dividers
      // between items.
      action is Separator || !e.presentation.isEnabledAndVisible -> emptyList()
      action is ActionGroup && !action.isPopup -> items(action)
      else -> listOf(PopupFactoryImpl.ActionItem(action, e.presentation.text ?: "", e.presentation.icon))
    }
  }

  private fun event(action: AnAction) = AnActionEvent(context, factory.getPresentation(action), place, ActionUiKind.POPUP)

  override fun getTextFor(value: PopupFactoryImpl.ActionItem) = value.text
  override fun getIconFor(value: PopupFactoryImpl.ActionItem) = value.icon
  override fun hasSubstep(selectedValue: PopupFactoryImpl.ActionItem) = selectedValue.action is ActionGroup

  override fun onChosen(selectedValue: PopupFactoryImpl.ActionItem, finalChoice: Boolean): PopupStep<*>? {
    val action = selectedValue.action
    if (action is ActionGroup) return ActionStep(null, action, context, place, factory)
    ActionUtil.performAction(action, AnActionEvent(context, action.templatePresentation.clone(), place, ActionUiKind.POPUP))
    return null
  }
}
