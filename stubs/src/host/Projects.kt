// Stand-in for the IDE host: opening and closing projects as HOST.md step 4 describes.
package host

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.startup.ProjectActivity
import java.nio.file.Files
import java.nio.file.Path

class ProjectManagerImpl : ProjectManagerEx() {
  override val openProjects: Array<Project> get() = App.projects.toTypedArray()
  override val defaultProject: Project by lazy { ProjectImpl("Default", Host.configDir.toString(), true) }

  override suspend fun openProjectAsync(projectStoreBaseDir: Path, options: OpenProjectTask): Project? = open(projectStoreBaseDir)

  companion object {
    /** Opens a folder as a project: one project at a time, so the one open before is closed first. */
    fun open(dir: Path): Project {
      val path = dir.toAbsolutePath().normalize()
      App.projects.firstOrNull { it.dir == path }?.let { return it }
      App.projects.toList().forEach { close(it) }
      Files.createDirectories(path)
      val project = ProjectImpl(path.fileName.toString(), path.toString().replace('\\', '/'))
      project.loadModel()
      project.saveModel()
      App.projects += project
      Host.print("project", "opened ${project.name} at ${project.basePath}")
      App.messageBus.syncPublisher(ProjectManagerListener.TOPIC).projectOpened(project)
      OpenSteps.afterOpen(project)
      for (activity in project.extensions("com.intellij.postStartupActivity")) {
        try {
          kotlinx.coroutines.runBlocking { (activity as ProjectActivity).execute(project) }
        }
        catch (e: Exception) {
          Host.print("error", "${activity.javaClass.simpleName}: $e")
        }
      }
      OpenSteps.afterActivities(project)
      return project
    }

    fun close(project: ProjectImpl) {
      App.messageBus.syncPublisher(ProjectManagerListener.TOPIC).projectClosing(project)
      project.saveModel()
      project.dispose()
      App.projects.remove(project)
    }
  }
}

/** What the host does around a project's start beyond the plug-in's own activities (tool windows, status bar). */
object OpenSteps {
  val afterOpenSteps = mutableListOf<(Project) -> Unit>()
  val afterActivitySteps = mutableListOf<(Project) -> Unit>()
  fun afterOpen(project: Project) = afterOpenSteps.forEach { it(project) }
  fun afterActivities(project: Project) = afterActivitySteps.forEach { it(project) }
}
