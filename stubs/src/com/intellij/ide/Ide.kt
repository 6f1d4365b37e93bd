// Stand-in for the IDE host: com.intellij.ide (start-up hooks, browser, data context, settings, recent projects).
package com.intellij.ide

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import host.App
import host.Host
import host.ProjectManagerImpl
import kotlinx.coroutines.CoroutineScope
import java.awt.Component
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.Icon

interface ApplicationActivity {
  suspend fun execute()
}

interface ApplicationInitializedListener {
  suspend fun execute()
}

object BrowserUtil {
  /**
   * Only prints the URL, where the platform opens it in a browser.
   */
  fun browse(url: String) = Host.print("browse", url)
}

abstract class DataManager {
  abstract fun getDataContext(component: Component?): DataContext

  companion object {
    @JvmStatic
    fun getInstance(): DataManager = App.getService(DataManager::class.java)
  }
}

/** Every component's context is the current project's: the project, its selected editor and that editor's file. */
class DataManagerImpl : DataManager() {
  /**
   * Ignores component and always uses the first open project. The platform looks up data through
   * the component's hierarchy.
   */
  override fun getDataContext(component: Component?) = contextFor(App.openProjects().firstOrNull())

  companion object {
    @JvmStatic
    fun contextFor(project: Project?): DataContext {
      val editor = project?.let { FileEditorManager.getInstance(it).selectedEditor }
      return SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).add(PlatformCoreDataKeys.FILE_EDITOR, editor)
        .add(CommonDataKeys.EDITOR, (editor as? TextEditor)?.editor).add(CommonDataKeys.VIRTUAL_FILE, editor?.file).build()
    }
  }
}

class FileSelectInContext(val project: Project, val virtualFile: VirtualFile, fileEditorProvider: Any?)

/** General settings, kept in the config folder. */
@State(name = "GeneralSettings", storages = [Storage("ide.general.xml")])
class GeneralSettings : PersistentStateComponent<GeneralSettings> {
  private var showTipsOnStartup = true
  var defaultProjectDirectory = ""

  fun setShowTipsOnStartup(value: Boolean) { showTipsOnStartup = value }
  override fun getState() = this
  override fun loadState(state: GeneralSettings) {}

  companion object {
    fun getInstance(): GeneralSettings = App.getService(GeneralSettings::class.java)
  }
}

abstract class IconProvider {
  abstract fun getIcon(element: PsiElement, flags: Int): Icon?
}

object IdeBundle {
  private val texts = mapOf(
    "detach.directory.dialog.message.detach.0" to "Detach {0} from the project?",
    "detach.directory.dialog.button.detach" to "Detach",
    "directory.message.cant.create.folder" to "Cannot create folder '{0}'",
    "dialog.message.trying.to.create.folder.with.ignored.name" to "The folder name is ignored by the IDE: it would not be shown",
  )

  /**
   * Replaces {i} with plain text instead of using MessageFormat, so quotes and number formats are
   * not handled as the platform's bundles handle them.
   */
  fun message(key: String, vararg params: Any?): String = params.foldIndexed(texts[key] ?: key) { i, s, p -> s.replace("{$i}", p.toString()) }
}

interface IdeView {
  fun getDirectories(): Array<PsiDirectory>
  fun getOrChooseDirectory(): PsiDirectory?
  fun selectElement(element: PsiElement)
}

interface RecentProjectsManager {
  suspend fun willReopenProjectOnStart(): Boolean
  suspend fun reopenLastProjectsOnStart(): Boolean

  companion object {
    fun getInstance(): RecentProjectsManager = App.getService(RecentProjectsManager::class.java)
  }
}

/** Recent project folders, most recent first, in `recent-projects.txt` of the config folder. */
abstract class RecentProjectsManagerBase(coroutineScope: CoroutineScope) : RecentProjectsManager {
  private val file get() = Host.configDir.resolve("recent-projects.txt")

  fun getRecentPaths(): List<String> = if (Files.exists(file)) Files.readAllLines(file).filter { it.isNotBlank() } else emptyList()

  fun projectOpened(project: Project) {
    val path = project.basePath ?: return
    Files.createDirectories(file.parent)
    Files.write(file, (listOf(path) + (getRecentPaths() - path)).take(50))
  }

  override suspend fun reopenLastProjectsOnStart(): Boolean {
    val last = getRecentPaths().firstOrNull { Files.isDirectory(Path.of(it)) } ?: return false
    ProjectManagerImpl.open(Path.of(last))
    return true
  }
}
