/*
 * Checks first-start configuration and project opening. It covers the settings and tool window
 * layouts of a first start, and a later start that keeps user edits and skips layouts. It also
 * covers preset flags on a headless start, how new-project names and paths resolve, and where a
 * notebook's project is found. Most tests run the host as a separate process and match its
 * bracketed output; the last calls the startup activity in-process.
 */
package host

import com.intellij.dataspell.ide.impl.jupyter.NotebookProjectOpenProcessor
import com.intellij.dataspell.ide.impl.startup.DataSpellStartupActivity
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.ide.core.customization.ProjectLifecycleUiCustomization
import com.intellij.platform.renameProject.RenameProjectHandler
import com.intellij.refactoring.rename.RenameHandler
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class Issue5Test {
  /**
   * Each fragment gets a leading [ so it matches the start of an output tag.
   */
  private fun has(out: String, vararg lines: String) = lines.forEach { assertTrue("[$it" in out, out) }
  /**
   * Builds fragments such as settings] X=Y, which has() turns into [settings] X=Y.
   */
  private fun set(vararg v: String) = v.map { "settings] $it" }.toTypedArray()

  @Test
  fun `first start settings, workspace, layouts, then a start keeps user choices`() {
    val host = HostRun()
    val cfg = host.config
    val home = mapOf("user.home" to tempDir("h").toString())
    // With no path the host opens a workspace project under the config folder; the second command
    // changes a setting the next start must keep.
    val out = host.run(input = "settings\nsettings project.view.show.scratches.and.consoles=true\nquit\n", props = home)
    has(out, "project] opened workspace at $cfg/projects/workspace\n",
        "toolwindow] layout left: Project(visible=true,split=false,weight=0.33) DataToolWindow(visible=true,split=true,weight=0.33)\n",
        "toolwindow] layout bottom: Python Console(visible=false,split=false,weight=0.33)\n",
        "toolwindow] layout right: Plots(visible=false,split=false,weight=0.1)\n", "toolwindow] Project shown",
        "toolwindow] Structure anchor right", "toolwindow] Favorites available false", "toolwindow] Bookmarks available false",
        *set("isVirtualSpace=false", "REFORMAT_ON_PASTE=1", "INDENT_TO_CARET_ON_PASTE=true", "COLLAPSE_IMPORTS=false",
             "ALIGN_MULTILINE_PARAMETERS_IN_CALLS=[Python]", "SHOW_IMPORT_POPUP=false", "isCommandQueueEnabled=true",
             "project.view.show.scratches.and.consoles=false", "python.scientific.always_use_sci_view=true",
             "terminal.shell.command.handling=false"))
    // The stored layout version goes with the second run, which shares this config and prints no
    // toolwindow lines.
    assertTrue("\"initialLayoutVersion\" value=\"2\"" in Files.readString(cfg.resolve("ds-settings.xml")))
    assertTrue("$cfg/projects/workspace" in Files.readAllLines(cfg.resolve("trusted-projects.txt")))
    // A hand-written COLLAPSE_IMPORTS=true acts as a user edit; the next start must report it
    // instead of the first-start value false.
    Files.writeString(cfg.resolve("CodeFoldingSettings.xml"), "<state><option name=\"COLLAPSE_IMPORTS\" value=\"true\"/></state>")
    val again = host.run(input = "settings\nquit\n", props = home)
    has(again, "project] opened workspace at $cfg/projects/workspace\n",
        *set("COLLAPSE_IMPORTS=true", "project.view.show.scratches.and.consoles=true"))
    assertFalse("[toolwindow]" in again, again)
  }

  @Test
  fun `headless start with flags set`() {
    val host = HostRun()
    val dir = tempDir("d")
    val f = { n: String -> host.config.resolve(n) }
    // These files mark the initial configuration as done, tips as configured and a default project
    // folder. The workspace therefore lands in dir, and other defaults are reported.
    Files.writeString(f("properties.properties"), "PyCharm.InitialConfiguration.V8=true")
    Files.writeString(f("ds-settings.xml"), "<s><option name=\"doNotShowTipsConfigured\" value=\"true\"/></s>")
    Files.writeString(f("ide.general.xml"),
                      "<s><option name=\"showTipsOnStartup\" value=\"false\"/><option name=\"defaultProjectDirectory\" value=\"$dir\"/></s>")
    val out = host.run(input = "settings\nquit\n", props = mapOf("host.headless" to "true"))
    has(out, "project] opened workspace at $dir/workspace\n", *set("showTipsOnStartup=true", "isVirtualSpace=true",
        "SHOW_IMPORT_POPUP=true", "isCommandQueueEnabled=false", "terminal.shell.command.handling=false"))
    assertFalse("sci_view" in out, out)
    // The headless start is expected to write doNotShowTipsConfigured back as false.
    assertTrue("doNotShowTipsConfigured\" value=\"false" in Files.readString(f("ds-settings.xml")))
  }

  @Test
  fun `new project by name, home path, chooser and cancel`() {
    val host = HostRun()
    val home = tempDir("h")
    val old = tempDir("old")
    val a = "action DSNewProjectAction\n"
    // A bare name goes under ~/IdeProjects, ~/x expands to the home folder, browse takes the next
    // line as the folder, and cancel opens nothing. With the starting project that makes four
    // opened lines, hence five split pieces.
    val out = host.run(tempDir().toString(), input = "${a}demo\n${a}~/x\n${a}browse\n$old\n${a}cancel\nquit\n",
                       props = mapOf("user.home" to home.toString()))
    has(out, "dialog] New Project: Enter a name or a path for the new project", "project] opened demo at $home/IdeProjects/demo\n",
        "project] opened x at $home/x\n", "dialog] Select folder", "project] opened old at $old\n")
    assertTrue(out.split("[project] opened").size == 5, out)
    // Only the projects the dialog created are trusted; the folder chosen with browse is not
    // added.
    assertTrue(Files.readAllLines(host.config.resolve("trusted-projects.txt")) == listOf("$home/IdeProjects/demo", "$home/x"))
  }

  @Test
  fun `notebook opens in the current project or its nearest idea folder`() {
    val root = tempDir("r")
    listOf("proj/.idea", "proj/sub", "plain").forEach { Files.createDirectories(root.resolve(it)) }
    listOf("proj/sub/.idea", "proj/sub/a.ipynb", "plain/b.ipynb", "plain/c.txt").forEach { Files.writeString(root.resolve(it), "{}") }
    // sub/.idea is written as a file, so the nearest .idea folder is proj's. b.ipynb then opens in
    // that current project with no dialog.
    val out = HostRun().run("$root/proj/sub/a.ipynb", input = "open $root/plain/b.ipynb\nquit\n")
    has(out, "project] opened proj at $root/proj\n", "editor] opened $root/proj/sub/a.ipynb", "editor] opened $root/plain/b.ipynb")
    assertFalse("[dialog]" in out || "opened plain" in out, out)
    // Opened on its own, a notebook with no .idea above it makes its folder the project.
    has(HostRun().run("$root/plain/b.ipynb", input = "quit\n"), "project] opened plain at $root/plain\n")
    val p = NotebookProjectOpenProcessor()
    val txt = LocalFileSystem.getInstance().findFileByPath("$root/plain/c.txt")!!
    assertFalse(p.canOpenProject(txt))
    assertTrue(p.askConfirmationForOpeningProject(txt, null) == Messages.NO)
  }

  @Test
  fun `start-up drops project rename, no reopen on start-up`() {
    Host.configDir = Files.createTempDirectory("c")
    App.registerBuiltin("com.intellij.renameHandler", RenameProjectHandler())
    runBlocking { DataSpellStartupActivity().execute(ProjectImpl("p", tempDir().toString())) }
    assertTrue(RenameHandler.EP_NAME.extensionList.none { it is RenameProjectHandler })
    assertFalse(ProjectLifecycleUiCustomization.getInstance().canReopenProjectOnStartup)
  }
}
