/*
 * Runs the host process to check three things. A folder opens and is saved into .idea as a single
 * model file, and it reopens on a run with no path. A failing command is reported while the
 * command loop continues.
 */
package host

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class Issue4Test {
  @Test
  fun `opens a folder, prints the project view, saves and reopens it on the next start`() {
    val host = HostRun()
    val project = tempDir()
    val out = host.run(project.toString(), input = "tree\nquit\n")
    assertEquals(0, host.exitCode)
    assertTrue("[project] opened p at $project" in out && "[tree] title Project" in out && "[host] state saved" in out, out)
    assertEquals(listOf("host-project.txt"), Files.list(project.resolve(".idea")).map { it.fileName.toString() }.toList())
    // With no path given, the project comes from the state the first run saved in the shared
    // config folder.
    val again = host.run(input = "quit\n")
    assertTrue("[project] opened p at $project" in again, again)
  }

  @Test
  fun `a failing command reports an error and the loop goes on, another project replaces the open one, -D overrides the registry`() {
    val other = tempDir("q")
    // The -D property turns the welcome screen off, so no Welcome tab opens.
    val out = HostRun().run(tempDir().toString(), input = "nonsense\nedit missing.py\nopen $other\ntree\n",
                            props = mapOf("dataspell.welcome.screen.enabled" to "false"))
    assertTrue("[error] unknown command: nonsense" in out && "[error] java.lang.IllegalStateException: no file missing.py" in out, out)
    assertTrue("[project] opened q at $other" in out && "[tree] q " in out && "[tree] p " !in out, out)
    assertTrue("[editor] opened Welcome" !in out, out)
  }
}
