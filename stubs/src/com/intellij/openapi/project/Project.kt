// Stand-in for the IDE host: com.intellij.openapi.project (projects, their manager and listeners, dumb-aware actions).
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import host.App
import java.nio.file.Path
import java.util.function.Supplier
import javax.swing.Icon

interface Project : ComponentManagerEx {
  val name: String
  val basePath: String?
}

interface ProjectManagerListener {
  fun projectOpened(project: Project) {}
  fun projectClosing(project: Project) {}

  companion object {
    @JvmField
    val TOPIC = Topic("Project open and close events", ProjectManagerListener::class.java)
  }
}

abstract class ProjectManager {
  abstract val openProjects: Array<Project>
  abstract val defaultProject: Project

  companion object {
    @JvmStatic
    fun getInstance(): ProjectManager = App.getService(ProjectManager::class.java)
  }
}

object ProjectUtil {
  /** The project's base folder as a file. */
  @JvmStatic
  fun guessProjectDir(project: Project): VirtualFile? = project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }

  /**
   * Always false here, while the IDE can answer true, as in a headless run.
   */
  @JvmStatic
  fun isNotificationSilentMode(project: Project?): Boolean = false
}

/** The folder of the module: its only content root, else the folder of its module file. */
fun Module.guessModuleDir(): VirtualFile? =
  ModuleRootManager.getInstance(this).contentRoots.singleOrNull()
  ?: moduleFilePath.let { Path.of(it).parent }?.let { if (it.fileName?.toString() == ".idea") it.parent else it }
    ?.let { LocalFileSystem.getInstance().findFileByPath(it.toString()) }

interface DumbAware

abstract class DumbAwareAction : AnAction, DumbAware {
  constructor() : super()
  constructor(icon: Icon?) : super(null as String?, null, icon)
  constructor(text: String?) : super(text)
  constructor(text: Supplier<String?>) : super(text)
  constructor(text: Supplier<String?>, icon: Icon?) : super(text, icon)
  constructor(text: Supplier<String?>, description: Supplier<String?>, icon: Icon?) : super(text, description, icon)
}

object ProjectBundle {
  private val texts = mapOf("dialog.title.new.project" to "New Project")

  /**
   * Only one key has a text here and params are ignored, so any other key comes back as itself,
   * while the IDE formats params into its message texts.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = texts[key] ?: key
}
