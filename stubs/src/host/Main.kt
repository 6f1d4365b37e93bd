// Stand-in for the IDE host: the launcher. `java -jar target/ds-ide-impl.jar [--config DIR] [PATH]`.
package host

import com.intellij.ide.ApplicationActivity
import com.intellij.ide.ApplicationInitializedListener
import com.intellij.ide.RecentProjectsManager
import com.intellij.openapi.util.registry.Registry
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import java.nio.file.Path
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  System.setProperty("java.awt.headless", "true")
  Main.run(args)
  exitProcess(0)
}

object Main {
  /** Starts the host, runs the commands read from [Host.input] until `quit` or its end, saves state. */
  fun run(args: Array<String>) {
    var path: String? = null
    val it = args.iterator()
    while (it.hasNext()) {
      val arg = it.next()
      if (arg == "--config") Host.configDir = Path.of(it.next()).toAbsolutePath() else path = arg
    }
    Files.createDirectories(Host.configDir)
    Plugin.load()
    Registry.load()
    installAll()
    startApplication()
    openAtStart(path)
    Host.drain()
    Commands.loop()
    shutdown()
  }

  private fun installAll() {
    ActionHost.install()
    PlatformAHost.install()
    PlatformBHost.install()
    PythonHost.install()
    JupyterHost.install()
    ScreenshotHost.install()
  }

  private fun startApplication() {
    runBlocking {
      for (listener in App.extensions("com.intellij.applicationInitializedListener")) (listener as ApplicationInitializedListener).execute()
      for (activity in App.extensions("com.intellij.applicationActivity")) (activity as ApplicationActivity).execute()
    }
  }

  private fun openAtStart(path: String?) {
    if (path != null) {
      try {
        PlatformAHost.open(Path.of(path))
      }
      catch (e: Exception) {
        Host.print("error", e.toString())
      }
      return
    }
    val recent = RecentProjectsManager.getInstance()
    runBlocking { if (recent.willReopenProjectOnStart()) recent.reopenLastProjectsOnStart() }
  }

  fun shutdown() {
    App.openProjects().forEach { ProjectManagerImpl.close(it) }
    (com.intellij.openapi.project.ProjectManager.getInstance().defaultProject as ProjectImpl).saveState()
    App.saveState()
    Host.print("host", "state saved")
  }
}
