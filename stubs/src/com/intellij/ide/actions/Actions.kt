// Stand-in for the IDE host: com.intellij.ide.actions (attach names, new file, open file, feedback, start using VCS).
package com.intellij.ide.actions

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ide.customization.ExternalProductResourceUrls
import host.Host
import host.PlatformAHost
import java.nio.file.Files

object AttachDirectoryUtils {
  fun getDisplayName(files: List<VirtualFile>): String = files.joinToString { "'${it.name}'" }
}

/** The host's "new file" action: asks a name and creates `name.<extension>` in the context's folder. */
open class CreateFileAction : AnAction() {
  open fun getDefaultExtension(): String? = null

  open fun isAvailable(e: AnActionEvent): Boolean = e.project != null && e.getData(LangDataKeys.IDE_VIEW) != null

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = isAvailable(e)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val dir = e.getData(LangDataKeys.IDE_VIEW)?.getOrChooseDirectory()?.virtualFile
              ?: e.getData(CommonDataKeys.VIRTUAL_FILE)?.let { if (it.isDirectory) it else it.parent } ?: return
    // Unlike the IDE, which asks for the name in a dialog and creates the file through the PSI,
    // this stub reads the name from the host's input and calls Files.createFile, so an existing
    // name throws FileAlreadyExistsException.
    Host.print("dialog", "New File: name")
    val name = Host.ask()?.ifBlank { null } ?: return
    val ext = getDefaultExtension()
    val path = Files.createFile(dir.toNioPath().resolve(if (ext == null || name.endsWith(".$ext")) name else "$name.$ext"))
    Host.print("file", "created $path")
    OpenFileAction.openFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!, project)
  }
}

object OpenFileAction {
  fun openFile(file: VirtualFile, project: Project) {
    FileEditorManager.getInstance(project).openFile(file, true)
  }
}

/** Opens the product's feedback form in the browser. */
open class SendFeedbackAction : AnAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = ExternalProductResourceUrls.getInstance().feedbackFormUrl != null
  }

  override fun actionPerformed(e: AnActionEvent) = submit(e.project)

  companion object {
    fun submit(project: Project?) {
      val url = ExternalProductResourceUrls.getInstance().feedbackFormUrl ?: return
      BrowserUtil.browse(url.addParameters(mapOf("build" to ApplicationInfo.getInstance().build.asString())).toExternalForm())
    }
  }
}

/** Picks the version control for a folder (git on this host); OK answers with it. */
class StartUseVcsDialog(project: Project, private val path: String) {
  var vcs: Vcs? = null

  fun showAndGet(): Boolean {
    Host.print("dialog", "Enable Version Control Integration")
    Host.print("dialog", "Root: $path")
    // Git is fixed here, whereas the IDE's dialog lets the user pick from the available version
    // controls.
    Host.print("dialog", "VCS: Git")
    while (true) {
      when (Host.ask() ?: return false) {
        "ok" -> { vcs = Vcs(); return true }
        "cancel" -> return false
      }
    }
  }

  class Vcs {
    fun enableIntegration(root: VirtualFile) =
      Host.print("vcs", (if (PlatformAHost.git(root.toNioPath(), "init")) "initialized git repository in " else "git init failed in ") + root.path)
  }
}
