package host

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class StartTest {
  @Test
  fun `opens a folder, prints the project view, saves and reopens it on the next start`() {
    val host = HostRun()
    val project = tempDir()
    val out = host.run(project.toString(), input = "tree\nquit\n")
    assertEquals(0, host.exitCode)
    assertTrue("[project] opened p at $project" in out, out)
    assertTrue("[tree]" in out, out)
    assertEquals(listOf("host-project.txt"), Files.list(project.resolve(".idea")).map { it.fileName.toString() }.toList())
    val again = host.run(input = "quit\n")
    assertTrue("[project] opened p at $project" in again, again)
  }
}
