/*
 * Exercises directory management in the project view through one long scripted session per test.
 * The first session covers attach, drop, detach and delete, version control, the interpreter
 * popup, the terminal folder, data-file scope and the new top-level directory dialog. The second
 * covers a workspace project with two content roots, an emptied pane and a run with no project.
 * Results are matched as fragments of the host output and of the saved model file.
 */
package host

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.*
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class Issue6Test {
  /**
   * Passes a fixed identity so commits work without user git config, and requires exit code 0.
   */
  private fun git(dir: Path, vararg a: String) =
    assertTrue(ProcessBuilder("git", "-c", "user.name=t", "-c", "user.email=t@t", *a).directory(dir.toFile()).start().waitFor() == 0)

  @Test
  fun `attach, drop, view, detach, delete, new folder, vcs, primary module, scope, terminal`() {
    val t = tempDir("t")
    // a is created as a/.idea, so the list holds the .idea path and the script attaches a.parent.
    val (p, a, b, c, out) = listOf("p", "a/.idea", "b", "c", "out").map { t.resolve(it).createDirectories() }
    p.resolve("sub").createDirectories().resolve("f.py").writeText("")
    b.resolve("g.py").writeText("")
    out.resolve("t.txt").writeText("")
    out.resolve("d.csv").writeText("1,2")
    val host = HostRun()
    host.config.resolve("trusted-projects.txt").writeText("$p")
    // IdeProjects/dsProject already exists, so the dialog proposes dsProject1 under IdeProjects.
    val h = t.resolve("h").also { it.resolve("IdeProjects/dsProject").createDirectories() }
    // The script attaches a twice, though only one attach appears. It takes the third popup entry
    // and cancels, then drops b and c. It runs Enable Version Control twice, the second time
    // disabled, and detaches c after one Cancel. The new-directory dialog is fed a/b, .git and
    // dsProject before n under x/y.
    val out1 = host.run(p.toString(), props = mapOf("user.home" to "$h"), input = """
      tree
      action DSAddDirectoryAction
      ${a.parent}
      action DSAddDirectoryAction
      ${a.parent}
      widget dsInterpreterWidget click
      3
      cancel
      drop $b $c
      terminal
      edit $b/g.py
      edit $out/t.txt
      terminal
      action DSStartUseVcsAction $b
      ok
      action DSStartUseVcsAction $b
      action DSDetachDirectoryAction $c
      Cancel
      action DSDetachDirectoryAction $c
      Detach
      action DSDetachDirectoryAction sub
      action ${'$'}Delete $b
      Cancel
      scope $p/sub/f.py
      scope $out/d.csv
      scope $out/t.txt
      action NewTopLevelDirectoryAction
      cancel
      action NewTopLevelDirectoryAction @NewWeighingNewGroup
      Name=a/b
      Name=.git
      Name=dsProject
      Name=n
      Location=$h/x/y
      ok
      quit
    """.trimIndent())
    for (s in listOf("[tree] title Project", "title action Attach Directory…", "title action New Top-Level Directory…",
                     "[tree] scopes Open Files\n", "[tree] p icon=nodes/Module.svg", "[project] attached b at $b\n[tree] selected $b\n[project] attached c",
                     "[terminal] started in $p\n", "[terminal] started in $b\n", "Settings: Python Interpreter (p)\n[dialog] p=<No interpreter>\n[dialog] a=",
                     "initialized git repository in $b", "DSStartUseVcsAction text=Enable Version Control… enabled=false visible=false",
                     "[dialog] Detach Directories (1): Detach 'c' from the project? [Detach|Cancel]", "[project] detached c",
                     "DSDetachDirectoryAction text=Detach Directory enabled=false", "Detach Directory: Detach 'b' from the workspace (1 in total)?",
                     "$p/sub/f.py true", "d.csv true", "t.txt false", "text=New Top-Level Directory... enabled=true visible=true\n",
                     "icon=nodes/folder.svg", "Name=dsProject1", "Location=$h/IdeProjects", "Cannot create folder 'a/b'",
                     "folder name is ignored", "already exists", "attached n at $h/x/y/n"))
      assertTrue(s in out1, s + "\n" + out1)
    // a is attached once but selected twice, once per attach attempt.
    assertTrue(out1.split("attached a at").size == 2 && out1.split("[tree] selected ${a.parent}").size == 3, out1)
    assertFalse("detached b" in out1, out1)
    val model = p.resolve(".idea/host-project.txt").readText()
    // Model lines are tab-separated. a's line carries 1 where b's carries 0, and c has no line
    // after its detach.
    assertTrue("\ta\t${a.parent}/.idea/a.iml\t\t1\t" in model && "\tb\t$b/.idea/b.iml\t\t0\t" in model && "\tc\t" !in model, model)
  }

  @Test
  fun `workspace project, content root detach, empty pane, no project, clone`() {
    val t = tempDir("t")
    val (ws, r, d, repo) = listOf("workspace", "r", "d", "repo").map { t.resolve(it).createDirectories() }
    // Seeds a model whose single module workspace has two content roots, ws and r, joined by |.
    ws.resolve(".idea").createDirectories().resolve("host-project.txt").writeText("sdk\t\nmodule\tworkspace\t$ws/.idea/w.iml\t\t1\t$ws|$r\n")
    val host = HostRun()
    // Delete on the root is expected disabled. Detaching r and then workspace empties the pane,
    // and its second link attaches d.
    val o = host.run(ws.toString(), props = mapOf("user.home" to "$t"), input = """
      tree
      action ${'$'}Delete $ws
      action DSDetachDirectoryAction $r
      Detach
      action DSDetachDirectoryAction $ws
      Detach
      tree
      terminal
      tree click 2
      $d
      tree
      quit
    """.trimIndent())
    for (s in listOf("[tree] title Workspace", "[tree] r icon=folder", "Delete text=Detach Directory enabled=false visible=false",
                     "Detach Directories (1): Detach 'r'", "[project] detached workspace", "[tree] empty Attach directories",
                     "[tree] empty Attach Directory... [link]", "[terminal] started in $t\n", "attached d at $d\n[tree] selected $d",
                     "[tree] d icon=nodes/Module.svg"))
      assertTrue(s in o, s + "\n" + o)
    // Once the module is detached, r must not come back in the tree.
    assertFalse("[tree] r " in o.substringAfter("detached workspace"), o)
    git(repo, "init")
    git(repo, "commit", "--allow-empty", "-m", "i")
    val none = HostRun()
    // The only recent project is gone, so no project opens; clone must still target ~/IdeProjects,
    // not the configured default folder.
    none.config.resolve("recent-projects.txt").writeText("$t/gone\n")
    none.config.resolve("ide.general.xml").writeText("<state><option name=\"defaultProjectDirectory\" value=\"$t/elsewhere\"/></state>")
    val n = none.run(props = mapOf("user.home" to "$t"), input = "action DSAddDirectoryAction\naction NewTopLevelDirectoryAction\nclone $repo\nquit\n")
    assertFalse("[project] opened" in n, n)
    assertTrue("DSAddDirectoryAction text=Attach Directory… enabled=false visible=false" in n && "NewTopLevelDirectoryAction text=New Top-Level Directory… enabled=false visible=false" in n, n)
    assertTrue("[dialog] Clone: $t/IdeProjects/repo\n[vcs] cloned into $t/IdeProjects/repo" in n, n)
    assertTrue(Files.isDirectory(t.resolve("IdeProjects/repo/.git")))
  }
}
