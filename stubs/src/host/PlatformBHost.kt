// Stand-in for the IDE host: editors, documents, tool windows and the status bar of a project, and their commands
// (edit, caret, type, toolbar, widget, hints, settings).
package host

import com.intellij.application.options.CodeStyle
import com.intellij.codeInsight.CodeInsightSettings
import com.intellij.codeInsight.daemon.impl.EditorTrackerListener
import com.intellij.codeInsight.folding.CodeFoldingSettings
import com.intellij.ide.DataManager
import com.intellij.ide.GeneralSettings
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionToolbarImpl
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.ActualActionUiKind
import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.editor.ex.EditorSettingsExternalizable
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorEmptyTextPainter
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.application.Experiments
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.StatusBar
import com.intellij.openapi.wm.StatusBarWidgetFactory
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.openapi.wm.impl.status.EditorBasedStatusBarPopup
import com.intellij.toolWindow.DefaultToolWindowLayoutBuilder
import com.intellij.toolWindow.DefaultToolWindowLayoutExtension
import com.intellij.util.ui.UIUtil
import com.jetbrains.python.codeInsight.PyCodeInsightSettings
import com.jetbrains.python.console.PyConsoleOptions
import java.awt.Component
import java.nio.file.Files
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Documents of files: loaded from disk on first request, written back by [saveAllDocuments]. */
class FileDocumentManagerImpl : FileDocumentManager() {
  private val documents = ConcurrentHashMap<VirtualFile, DocumentImpl>()

  /**
   * Each document is read once and then kept in this map for good, with only \r\n turned into \n.
   * The platform also converts lone \r separators and returns null for binary file types. It also
   * holds unmodified documents only weakly, so they can be dropped.
   */
  override fun getDocument(file: VirtualFile): Document? =
    if (file.isDirectory || !file.isValid) null
    else documents.getOrPut(file) { DocumentImpl(Files.readString(file.toNioPath()).replace("\r\n", "\n")) }

  /**
   * Every modified document is written straight to disk with \n separators and no save events. The
   * platform writes through the virtual file system and restores the line separator the file was
   * loaded with.
   */
  override fun saveAllDocuments() {
    for ((file, document) in documents) if (document.isModified) {
      Files.writeString(file.toNioPath(), document.text)
      document.isModified = false
    }
  }
}

private class TextEditorImpl(override val editor: EditorImpl) : TextEditor {
  override fun getFile() = editor.virtualFile
  override fun getComponent() = editor.component
}

/** A project's editor tabs: opening a file makes a text editor, tells the listeners and selects it. */
@ProjectLevel
class FileEditorManagerImpl(override val project: Project) : FileEditorManager(), Disposable {
  private val editors = LinkedHashMap<VirtualFile, FileEditor>()
  private var selected: FileEditor? = null

  override val openFiles get() = editors.keys.toTypedArray()
  override val allEditors get() = editors.values.toTypedArray()
  override val selectedEditor get() = selected
  override val selectedTextEditor get() = (selected as? TextEditor)?.editor

  override fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor> {
    editors[file]?.let { select(it); Host.print("editor", "selected ${file.path}"); return arrayOf(it) }
    // Only the first provider that accepts the file supplies an editor here, and a plain text
    // editor is the fallback when none does. The platform instead puts the editors of every
    // accepting provider together in one tab and returns all of them.
    ExtensionPointName<FileEditorProvider>("com.intellij.fileEditorProvider").extensionList.firstOrNull { it.accept(project, file) }?.let {
      val fileEditor = it.createEditor(project, file)
      synchronized(editors) { editors[file] = fileEditor }
      Host.print("editor", "opened ${file.name}")
      select(fileEditor)
      return arrayOf(fileEditor)
    }
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return emptyArray()
    val editor = EditorImpl(document, project, file)
    for (listener in ExtensionPointName<EditorFactoryListener>("com.intellij.editorFactoryListener").extensionList) {
      listener.editorCreated(EditorFactoryEvent(editor))
    }
    val textEditor = TextEditorImpl(editor)
    editors[file] = textEditor
    project.messageBus.syncPublisher(FileOpenedSyncListener.TOPIC).fileOpenedSync(this, file, listOf(FileEditorWithProvider(textEditor)))
    Host.print("editor", "opened ${file.path}")
    select(textEditor)
    return arrayOf(textEditor)
  }

  private fun select(fileEditor: FileEditor) {
    selected = fileEditor
    val editor = (fileEditor as? TextEditor)?.editor
    project.messageBus.syncPublisher(EditorTrackerListener.TOPIC).activeEditorsChanged(listOf(editor))
    if (editor != null) PlatformBHost.placeAdded(editor)
  }

  /** The project closes: its editors close with it. */
  override fun dispose() = editors.values.forEach { it.dispose() }
}

/** A project's tool windows, registered on creation with the saved (or newly built default) layout applied. */
@ProjectLevel
class ToolWindowManagerImpl(project: Project) : ToolWindowManagerEx() {
  private val windows = LinkedHashMap<String, ToolWindow>()
  val ids get() = windows.keys.toList()

  init {
    val layout = layout()
    // The windows come from the fixed DEFAULTS list rather than from the toolWindow extension
    // point, as they do in the platform. A window missing from the saved layout keeps its default
    // side and starts hidden.
    for ((id, anchor) in DEFAULTS) {
      val entry = layout.firstOrNull { it.second.id == id }
      windows[id] = ToolWindow(id, entry?.first ?: anchor, entry?.second?.visible ?: false, project)
    }
  }

  override fun getToolWindow(id: String?) = windows[id]

  companion object {
    private val DEFAULTS = listOf("Project", "Structure", "Favorites", "Bookmarks", "DataToolWindow").map { it to ToolWindowAnchor.LEFT } +
                           listOf("Python Console", "Jupyter Variables", "Services", "Problems View").map { it to ToolWindowAnchor.BOTTOM } +
                           listOf("Database", "Plots").map { it to ToolWindowAnchor.RIGHT }

    /** The default layout kept in the config folder; built by the layout extensions when there is none. */
    @Synchronized
    private fun layout(): List<Pair<ToolWindowAnchor, DefaultToolWindowLayoutBuilder.Entry>> {
      val file = Host.configDir.resolve("toolwindow-layout.txt")
      if (Files.exists(file)) {
        return Files.readAllLines(file).map { it.split('\t') }.map { (side, id, visible, split, weight) ->
          ToolWindowAnchor.valueOf(side.uppercase()) to DefaultToolWindowLayoutBuilder.Entry(id).also {
            it.visible = visible.toBoolean(); it.split = split.toBoolean(); it.weight = weight.toFloat()
          }
        }
      }
      val builder = DefaultToolWindowLayoutBuilder()
      builder.left.addOrUpdate("Project") { visible = true }
      builder.left.addOrUpdate("Structure") { split = true }
      builder.bottom.addOrUpdate("Problems View")
      builder.bottom.addOrUpdate("Services")
      ExtensionPointName<DefaultToolWindowLayoutExtension>("com.intellij.defaultToolWindowLayout").extensionList.forEach { it.buildV2Layout(builder) }
      builder.sides.forEach { side -> Host.print("toolwindow", "layout ${side.name}: ${side.entries.joinToString(" ")}") }
      val result = builder.sides.flatMap { side -> side.entries.map { ToolWindowAnchor.valueOf(side.name.uppercase()) to it } }
      Files.createDirectories(file.parent)
      Files.write(file, result.map { (anchor, e) -> "$anchor\t${e.id}\t${e.visible}\t${e.split}\t${e.weight}" })
      return result
    }
  }
}

object PlatformBHost {
  private val STATUS_BAR = Key.create<StatusBar>("host.statusBar")
  private val presentations = WeakHashMap<ActionToolbarImpl, PresentationFactory>()

  fun install() {
    App.messageBus.connect().subscribe(ProjectManagerListener.TOPIC, object : ProjectManagerListener {
      override fun projectClosing(project: Project) = FileDocumentManager.getInstance().saveAllDocuments()
    })
    OpenSteps.afterOpenSteps += { project ->
      val manager = ToolWindowManager.getInstance(project) as ToolWindowManagerImpl
      project.messageBus.syncPublisher(ToolWindowManagerListener.TOPIC).toolWindowsRegistered(manager.ids, manager)
    }
    OpenSteps.afterActivitySteps += { project -> installStatusBar(project) }

    Commands.register("edit") { path ->
      val project = project()
      val file = LocalFileSystem.getInstance().findFileByNioFile(project.dir.resolve(path)) ?: error("no file $path")
      FileEditorManager.getInstance(project).openFile(file, true)
    }
    Commands.register("caret") { line ->
      val editor = editor() ?: return@register
      require(line.toInt() in 1..editor.document.lineCount) { "no line $line" }
      editor.caretModel.moveToOffset(editor.document.getLineStartOffset(line.toInt() - 1))
      editor.scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
      placeAdded(editor)
    }
    Commands.register("type") { text ->
      val editor = editor() ?: return@register
      val insert = text.replace("\\n", "\n")
      val offset = editor.caretModel.offset
      editor.document.insertString(offset, insert)
      editor.caretModel.moveToOffset(offset + insert.length)
    }
    Commands.register("toolbar") { rest ->
      val editor = editor() ?: return@register
      val items = toolbarItems(editor)
      if (items.isEmpty()) Host.print("toolbar", "none")
      if (rest.startsWith("click")) return@register click(items, rest.substringAfter("click").trim().toInt())
      var n = 0
      for (item in items) {
        if (item is JLabel) Host.print("toolbar", "label ${item.text}")
        else (item as ToolbarItem).presentation.let { Host.print("toolbar", "${++n}. ${it.text} icon=${it.icon ?: "none"} enabled=${it.isEnabled}") }
      }
    }
    Commands.register("widget") { rest ->
      val bar = project().getUserData(STATUS_BAR) ?: return@register Host.print("widget", "none")
      if (rest.isEmpty()) {
        for (widget in bar.widgets.filterIsInstance<EditorBasedStatusBarPopup>()) {
          val state = widget.state
          Host.print("widget", if (state === EditorBasedStatusBarPopup.WidgetState.HIDDEN) "${widget.ID()} hidden"
                               else "${widget.ID()} text=${state.text} tooltip=${state.toolTip}")
        }
        return@register
      }
      val widget = bar.widgets.filterIsInstance<EditorBasedStatusBarPopup>().firstOrNull { it.ID() == rest.substringBefore(' ') }
                   ?: error("no widget $rest")
      widget.createPopup(DataManager.getInstance().getDataContext(bar.component))?.showUnderneathOf(bar.component)
    }
    Commands.register("hints") {
      if (App.openProjects().any { FileEditorManager.getInstance(it).selectedEditor != null }) return@register Host.print("hint", "none")
      val painter = UIUtil.TextPainter()
      App.getService(EditorEmptyTextPainter::class.java).advertiseActions(JPanel(), painter)
      painter.lines.forEach { Host.print("hint", it) }
    }
    Commands.register("settings") { rest ->
      if (rest.contains('=')) return@register AdvancedSettings.setBoolean(rest.substringBefore('='), rest.substringAfter('=').toBoolean())
      for (s in listOf(EditorSettingsExternalizable.getInstance(), CodeInsightSettings.getInstance(), CodeFoldingSettings.getInstance(), CodeStyle.getDefaultSettings(),
                       GeneralSettings.getInstance(), PyCodeInsightSettings.getInstance(), PyConsoleOptions.getInstance(ProjectManager.getInstance().defaultProject))) {
        for (f in States.fields(s.javaClass)) Host.print("settings", "${f.name}=${f.also { it.isAccessible = true }.get(s)}")
      }
      for (id in AdvancedSettings.defaults.keys + AdvancedSettings.stored().stringPropertyNames()) Host.print("settings", "$id=${AdvancedSettings.getBoolean(id)}")
      for ((k, v) in Registry.values + Experiments.getInstance().values) Host.print("settings", "$k=$v")
    }
  }

  private fun project() = App.openProjects().firstOrNull() ?: error("no project open")

  private fun editor(): EditorImpl? =
    (App.openProjects().firstOrNull()?.let { FileEditorManager.getInstance(it).selectedTextEditor } as? EditorImpl)
      ?: null.also { Host.print("editor", "none") }

  fun placeAdded(editor: Editor) {
    val project = editor.project ?: return
    val file = editor.virtualFile ?: return
    project.messageBus.syncPublisher(IdeDocumentHistoryImpl.RecentPlacesListener.TOPIC)
      .recentPlaceAdded(IdeDocumentHistoryImpl.PlaceInfo(file, editor.caretModel.offset), false)
  }

  private fun installStatusBar(project: Project) {
    // The bar is made per project and kept in the project's user data. In the platform, StatusBar
    // is an interface whose instance belongs to the project frame.
    val bar = StatusBar()
    project.putUserData(STATUS_BAR, bar)
    for (factory in ExtensionPointName<StatusBarWidgetFactory>("com.intellij.statusBarWidgetFactory").extensionList) {
      try {
        if (!factory.isAvailable(project)) continue
        val widget = factory.createWidget(project, (project as Container).containerScope)
        bar.widgets += widget
        widget.install(bar)
      }
      catch (e: Exception) {
        Host.print("error", "${factory.getId()}: $e")
      }
    }
  }

  private class ToolbarItem(val toolbar: ActionToolbarImpl, val action: AnAction, val presentation: Presentation) {
    fun event() = AnActionEvent(DataManager.getInstance().getDataContext(toolbar.targetComponent), presentation, toolbar.place,
                                ActualActionUiKind.Toolbar(toolbar))
  }

  /** The header's labels and toolbar actions in order: groups expanded, separators and hidden actions left out, each action updated. */
  private fun toolbarItems(editor: EditorImpl): List<Any> {
    val items = mutableListOf<Any>()
    fun expand(toolbar: ActionToolbarImpl, group: ActionGroup) {
      for (action in group.getChildren(null)) {
        when {
          action is Separator -> {}
          action is ActionGroup && !action.isPopup -> expand(toolbar, action)
          else -> {
            val presentation = presentations.getOrPut(toolbar) { PresentationFactory() }.getPresentation(action)
            if (action is CustomComponentAction && presentation.getClientProperty(CustomComponentAction.COMPONENT_KEY) == null) {
              val component = action.createCustomComponent(presentation, toolbar.place)
              presentation.putClientProperty(CustomComponentAction.COMPONENT_KEY, component)
              toolbar.add(component)
            }
            val item = ToolbarItem(toolbar, action, presentation)
            action.update(item.event())
            if (presentation.isVisible) items += item
          }
        }
      }
    }
    fun walk(c: Component) {
      when (c) {
        is ActionToolbarImpl -> expand(c, c.actionGroup)
        is JLabel -> items += c
        is JComponent -> c.components.forEach { walk(it) }
      }
    }
    (editor.headerComponent ?: editor.permanentHeaderComponent)?.let { walk(it) }
    return items
  }

  private fun click(items: List<Any>, n: Int) {
    val item = items.filterIsInstance<ToolbarItem>().getOrNull(n - 1) ?: error("no toolbar action $n")
    val event = item.event()
    item.action.update(event)
    if (item.presentation.isEnabledAndVisible) item.action.actionPerformed(event)
    else Host.print("toolbar", "$n. ${item.presentation.text} is disabled")
  }
}
