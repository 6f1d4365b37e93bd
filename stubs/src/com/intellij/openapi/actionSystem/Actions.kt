// Stand-in for the IDE host: com.intellij.openapi.actionSystem (events, groups, data keys, the action manager, toolbars).
package com.intellij.openapi.actionSystem

import com.intellij.ide.IdeView
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import host.Creator
import host.Host
import host.Plugin
import java.awt.Component
import java.awt.Dimension
import java.awt.event.InputEvent
import javax.swing.JComponent
import javax.swing.JPanel

enum class ActionUpdateThread { BGT, EDT }

interface RightAlignedToolbarAction

interface ActionPromoter {
  fun promote(actions: List<AnAction>, context: DataContext): List<AnAction>
}

class DataKey<T> private constructor(val name: String) {
  @Suppress("UNCHECKED_CAST")
  fun getData(dataContext: DataContext): T? = dataContext.getData(name) as T?

  companion object {
    // Each call makes a new key, while the platform hands back the one key already made for that
    // name; lookups here go by name, so only the keys' identity differs.
    @JvmStatic
    fun <T> create(name: String) = DataKey<T>(name)
  }
}

fun interface DataContext {
  fun getData(dataId: String): Any?

  fun <T> getData(key: DataKey<T>): T? = key.getData(this)
}

object CommonDataKeys {
  @JvmField val PROJECT = DataKey.create<Project>("project")
  @JvmField val EDITOR = DataKey.create<Editor>("editor")
  @JvmField val VIRTUAL_FILE = DataKey.create<VirtualFile>("virtualFile")
  @JvmField val VIRTUAL_FILE_ARRAY = DataKey.create<Array<VirtualFile>>("virtualFileArray")
}

object PlatformCoreDataKeys {
  @JvmField val FILE_EDITOR = DataKey.create<FileEditor>("fileEditor")
}

object LangDataKeys {
  @JvmField val MODULE_CONTEXT_ARRAY = DataKey.create<Array<Module>>("context.Module.Array")
  @JvmField val IDE_VIEW = DataKey.create<IdeView>("IDEView")
}

object ActionPlaces {
  const val MAIN_MENU = "MainMenu"
  const val EDITOR_TOOLBAR = "EditorToolbar"
  const val UNKNOWN = "unknown"

  @JvmStatic
  fun getPopupPlace(place: String) = "popup@$place"

  @JvmStatic
  fun isPopupPlace(place: String) = place.startsWith("popup@") || place.endsWith("Popup")
}

open class ActionUiKind {
  companion object {
    @JvmField val NONE = ActionUiKind()
    @JvmField val POPUP = ActionUiKind()
  }
}

class AnActionEvent(
  val dataContext: DataContext,
  val presentation: Presentation,
  val place: String,
  val uiKind: ActionUiKind = ActionUiKind.NONE,
) {
  val project: Project? get() = getData(CommonDataKeys.PROJECT)
  val isFromContextMenu: Boolean get() = ActionPlaces.isPopupPlace(place) && uiKind !== ActionUiKind.NONE || place.endsWith("Popup")
  val coroutineScope by lazy { Host.childScope() }
  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)

  companion object {
    // The input event is dropped here, while the platform's event keeps it for the action to read.
    @JvmStatic
    fun createEvent(action: AnAction, dataContext: DataContext, presentation: Presentation?, place: String,
                    uiKind: ActionUiKind, event: InputEvent?) =
      AnActionEvent(dataContext, presentation ?: action.templatePresentation.clone(), place, uiKind)
  }
}

abstract class ActionGroup : AnAction {
  var isPopup: Boolean = false

  constructor() : super()
  constructor(name: String?, popup: Boolean) : super(name) { isPopup = popup }

  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup : ActionGroup {
  private val children = mutableListOf<AnAction>()

  constructor() : super()
  constructor(vararg actions: AnAction) : super() { children += actions }
  constructor(name: String?, popup: Boolean) : super(name, popup)

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = children.toTypedArray()
  fun add(action: AnAction) { children += action }
  fun addAction(action: AnAction) = add(action)
  fun addSeparator() = add(Separator.getInstance())
}

class Separator private constructor() : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    private val instance = Separator()

    @JvmStatic
    fun getInstance() = instance
  }
}

/** Actions of the descriptor, created on first request; groups get their children from it. */
class ActionManagerImpl : ActionManager() {
  private val actions = LinkedHashMap<String, AnAction>()

  @Synchronized
  override fun getAction(id: String): AnAction? {
    actions[id]?.let { return it }
    Plugin.load()
    val def = Plugin.actions[id] ?: return null
    val action: AnAction = if (def.className != null) Creator.create(def.className, null) else DefaultActionGroup(def.text, def.popup)
    if (def.text != null && action.templatePresentation.text == null) action.templatePresentation.text = def.text
    actions[id] = action
    if (action is DefaultActionGroup) {
      for (child in def.children + Plugin.groupParents.filter { it.first == id }.map { it.second }) {
        if (child == "-") action.addSeparator() else getAction(child)?.let { action.add(it) }
      }
    }
    return action
  }

  /**
   * The horizontal flag is ignored here, while the platform lays the buttons out vertically when
   * it is false.
   */
  override fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean): ActionToolbar = ActionToolbarImpl(place, group)

  @Synchronized
  override fun registerAction(id: String, action: AnAction) { actions[id] = action }
}

interface ActionToolbar {
  val component: JComponent
  var targetComponent: JComponent?

  companion object {
    @JvmField
    val DEFAULT_MINIMUM_BUTTON_SIZE = Dimension(22, 22)

    @JvmStatic
    fun findToolbarBy(component: Component?): ActionToolbar? {
      var c = component
      while (c != null) {
        if (c is ActionToolbarImpl) return c
        c = c.parent
      }
      return null
    }
  }
}

/** A toolbar: the group's actions in a row, each updated against the target component's data context. */
class ActionToolbarImpl(val place: String, val actionGroup: ActionGroup) : JPanel(), ActionToolbar {
  /**
   * This stub's toolbar is an empty panel that never adds or updates buttons for the group's
   * actions, unlike the platform's toolbar.
   */
  override val component: JComponent get() = this
  override var targetComponent: JComponent? = null
}
