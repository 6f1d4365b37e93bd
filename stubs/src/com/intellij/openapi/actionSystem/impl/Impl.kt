// Stand-in for the IDE host: com.intellij.openapi.actionSystem.impl (buttons, presentations, simple data contexts).
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.Presentation
import java.awt.Dimension
import javax.swing.JComponent

/** A toolbar button showing the action's text and icon. */
open class ActionButtonWithText(action: AnAction, presentation: Presentation, place: String, minimumSize: Dimension) : JComponent() {
  /**
   * Only the minimum size is applied here: the action, presentation and place go unused and
   * nothing is painted, unlike the platform's button, which shows the action's text and icon.
   */
  init { this.minimumSize = minimumSize }
  open fun shallPaintDownArrow(): Boolean = false
}

class PresentationFactory {
  private val presentations = HashMap<AnAction, Presentation>()
  fun getPresentation(action: AnAction): Presentation = presentations.getOrPut(action) { action.templatePresentation.clone() }
}

object ActualActionUiKind {
  class Toolbar(toolbar: ActionToolbar) : ActionUiKind()
}

class SimpleDataContext private constructor(private val values: Map<String, Any?>, private val parent: DataContext?) : DataContext {
  override fun getData(dataId: String): Any? = if (values.containsKey(dataId)) values[dataId] else parent?.getData(dataId)

  class Builder internal constructor(private var parent: DataContext?) {
    private val values = LinkedHashMap<String, Any?>()
    fun setParent(parent: DataContext?) = apply { this.parent = parent }
    fun <T> add(key: DataKey<T>, value: T?) = apply { values[key.name] = value }
    fun build(): DataContext = SimpleDataContext(values, parent)
  }

  companion object {
    @JvmStatic
    fun builder() = Builder(null)
  }
}
