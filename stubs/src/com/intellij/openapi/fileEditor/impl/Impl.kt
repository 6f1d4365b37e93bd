// Stand-in for the IDE host: com.intellij.openapi.fileEditor.impl (empty editor area hints, recent places, write access).
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import com.intellij.util.ui.UIUtil
import javax.swing.JComponent

/** What the empty editor area shows: the host's hints, each an action's text with its shortcut. */
open class EditorEmptyTextPainter {
  open fun advertiseActions(splitters: JComponent, painter: UIUtil.TextPainter) {
    appendAction(painter, "Search Everywhere", getActionShortcutText("SearchEverywhere"))
    appendAction(painter, "Go to File", getActionShortcutText("GotoFile"))
    appendAction(painter, "Recent Files", getActionShortcutText("RecentFiles"))
  }

  protected fun appendAction(painter: UIUtil.TextPainter, text: String, shortcut: String?) {
    painter.appendLine(if (shortcut.isNullOrEmpty()) text else "$text $shortcut")
  }

  /** The shortcut of [actionId] in the host's keymap, or "". */
  protected fun getActionShortcutText(actionId: String): String = KEYMAP[actionId].orEmpty()

  private companion object {
    val KEYMAP = mapOf("SearchEverywhere" to "Double Shift", "GotoFile" to "Ctrl+Shift+N", "RecentFiles" to "Ctrl+E", "OpenFile" to "Ctrl+O")
  }
}

object IdeDocumentHistoryImpl {
  class PlaceInfo(file: VirtualFile, caretOffset: Int)

  interface RecentPlacesListener {
    fun recentPlaceAdded(changePlace: PlaceInfo, isChanged: Boolean)
    fun recentPlaceRemoved(changePlace: PlaceInfo, isChanged: Boolean)

    companion object {
      val TOPIC = Topic(RecentPlacesListener::class.java)
    }
  }
}

object NonProjectFileWritingAccessProvider {
  /** Files in the project's content may be written; others not. */
  @JvmStatic
  fun isWriteAccessAllowed(file: VirtualFile, project: Project): Boolean = ProjectFileIndex.getInstance(project).isInContent(file)
}
