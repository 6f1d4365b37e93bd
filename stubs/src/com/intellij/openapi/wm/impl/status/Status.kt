// Stand-in for the IDE host: com.intellij.openapi.wm.impl.status (status bar widgets that follow the selected editor).
package com.intellij.openapi.wm.impl.status

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.StatusBar
import com.intellij.openapi.wm.StatusBarWidget
import com.intellij.util.messages.MessageBusConnection
import host.Host
import kotlinx.coroutines.CoroutineScope
import java.nio.file.Files
import javax.swing.Icon

/** A widget showing a state computed for the selected editor's file; [update] recomputes [state]. */
abstract class EditorBasedStatusBarPopup(val project: Project, private val isWriteableFileRequired: Boolean, val scope: CoroutineScope) :
  StatusBarWidget, Disposable {
  var myStatusBar: StatusBar? = null
  @Volatile var state: WidgetState = WidgetState.HIDDEN
    private set

  abstract fun getWidgetState(file: VirtualFile?): WidgetState
  abstract fun createPopup(context: DataContext): ListPopup?
  abstract fun createInstance(project: Project): StatusBarWidget
  open fun registerCustomListeners(connection: MessageBusConnection) {}

  /**
   * IntelliJ's widget also follows editor selection changes; here state changes only through
   * update.
   */
  override fun install(statusBar: StatusBar) {
    myStatusBar = statusBar
    registerCustomListeners(project.messageBus.connect(this))
    update()
  }

  /**
   * Runs at once on the calling thread here; IntelliJ's widget schedules its updates.
   */
  fun update() {
    val file = FileEditorManager.getInstance(project).selectedEditor?.file
    try {
      state = if (isWriteableFileRequired && (file == null || !Files.isWritable(file.toNioPath()))) WidgetState.HIDDEN else getWidgetState(file)
    }
    catch (e: Exception) {
      Host.print("error", "${ID()}: $e")
    }
  }

  override fun dispose() {}

  class WidgetState(val toolTip: String?, val text: String?, isActionEnabled: Boolean) {
    var icon: Icon? = null

    companion object {
      @JvmField
      val HIDDEN = WidgetState(null, null, false)
    }
  }
}
