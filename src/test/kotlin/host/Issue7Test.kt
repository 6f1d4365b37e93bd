/*
 * Tests the interpreter widget and popup, the interpreter settings pages, the folder menu and the
 * Miniconda set-up, with small shell scripts acting as python, conda and the installer. The second
 * test points the installer registry key at a local script. It fails on its first run and installs
 * a conda script on the second, so failure and success both appear in one session.
 */
package host

import java.nio.file.Path
import kotlin.io.path.*
import kotlin.test.Test
import kotlin.test.assertTrue

class Issue7Test {
  /**
   * Writes an executable shell script, creating its parent folders first.
   */
  private fun exe(f: Path, text: String) = f.apply { parent.createDirectories(); writeText("#!/bin/sh\n$text\n"); toFile().setExecutable(true) }
  /**
   * An interpreter at <dir>/bin/python that reports version 3.12.1.
   */
  private fun py(d: Path) = exe(d.resolve("bin/python"), "echo Python 3.12.1")
  private val w = "widget dsInterpreterWidget click"
  private val a = "action DSSetUpMiniCondaAction"

  @Test
  fun `widget, popup choices, add interpreter, settings pages, folder menu`() {
    val t = tempDir("t")
    val (p, d) = listOf("p", "d").map { t.resolve(it).createDirectories() }
    d.resolve("a.py").writeText("")
    // A 45-character folder name checks truncation: the widget shows the first 12 characters, an
    // ellipsis and the last 23, while the tooltip keeps the full name.
    val v = "v".repeat(45)
    val (b, l, c) = listOf("b", v, "c").map { py(t.resolve(it)) }
    val host = HostRun()
    // Registers a remote interpreter R and a local one for b; R must be rejected as the workspace
    // interpreter.
    host.config.resolve("interpreters.txt").writeText("R\tssh://h/py\tPython SDK\t\nPython 3.12 (b)\t$b\tPython SDK\t\n")
    val out = host.run(p.toString(), input = "widget\naction DSAddDirectoryAction\n$d\nedit $d/a.py\n$w\n1\n1\n$w\n2\n3\nwidget\n" +
      "$w\n2\n4\n$l\nwidget\n$w\n2\n5\n$b\ntree select $p\nwidget\n$w\n3\nd=4\np=1\nok\np=3\nok\n$w\n\n" +
      "action DSCustomizeInterpreterActionGroup @ProjectViewPopup $p/.idea\naction DSCustomizeInterpreterActionGroup @ProjectViewPopup $d\n5\n$c\n")
    val s = "Python 3.12 (b)"
    val long = "Python 3.12 ($v)"
    for (x in listOf("text=<No interpreter> tooltip=\n", "1. Workspace Interpreter\n[popup] 2. d",
                     "[popup] \n[popup] 1. $s\n[popup] \n", "3. ✓ Workspace Interpreter\n[popup] 4. Add New Interpreter", "text=$s tooltip=Current Interpreter: $s\n[popup]",
                     "2. d Workspace Interpreter", "text=Python 3.12 (${"v".repeat(12)}…${"v".repeat(23)}) tooltip=Current Interpreter: $long\n",
                     "3. ✓ $long\n[popup] 4. Workspace Interpreter\n[popup] 5. Add New Interpreter\n[dialog] Add Python interpreter: path\n[tree] selected $p\n[widget] dsInterpreterWidget text=$s tooltip=Current Interpreter: $s\n[popup] \n[popup] 1. Workspace Interpreter $s\n[popup] 2. d $s\n",
                     "4. Workspace interpreter ($s)", "d: packages of R\n[dialog] p: packages of R\n[dialog] p=R\n[dialog] error: R is a remote interpreter and cannot be the workspace interpreter",
                     "d: packages of $long\n[dialog] p: packages of $long", "1. Workspace Interpreter $long\n[popup] 2. d Workspace Interpreter",
                     "Group text=Python Interpreter enabled=false", "Group text=Python Interpreter enabled=true", "4. Workspace Interpreter\n[popup] 5. Add Local Interpreter..."))
      assertTrue(x in out, x + "\n" + out)
    assertTrue("Python 3.12 (c)\t0" in p.resolve(".idea/host-project.txt").readText() && "(b)\t$b" in host.config.resolve("interpreters.txt").readText())
  }

  @Test
  fun `miniconda set-up, failing install, fallback configurator, conda preferences, failing env creation, widget off`() {
    val t = tempDir("t")
    val (p, d, d2, h) = listOf("p", "d", "d2", "h").map { t.resolve(it).createDirectories() }
    // This conda creates envs/<fourth argument> beside its own folder, with conda-meta and a
    // python reporting 3.13.1.
    val conda = exe(t.resolve("conda"), "e=\$(dirname \$0)/../envs/\$4; mkdir -p \$e/bin \$e/conda-meta; printf '#!/bin/sh\\necho Python 3.13.1' >\$e/bin/python; chmod +x \$e/bin/python")
    // The first run prints boom, exits 3 and leaves a marker file. Later runs copy conda into $4,
    // the prefix after bash's -b -u -p.
    val i = t.resolve("i.sh").apply { writeText("if [ -e $t/once ]; then mkdir -p \$4/bin && cp $conda \$4/bin/; else touch $t/once; echo boom; exit 3; fi") }
    val props = mapOf("user.home" to "$h", "dataspell.miniconda.installer.url" to "file://$i")
    val out = HostRun().run(p.toString(), props = props, input = "action DSAddDirectoryAction\n$d\nconfigure\nOK\nCancel\n$a\n$a\naction DSAddDirectoryAction\n$d2\nconfigure\n")
    val g = "(ConfiguredPythonInterpreter/"
    for (x in listOf("preferCondaEnvironments=true, detectBaseEnvironment=true, preferExistingEnvironments=true, sharedEnvironmentsByDefault=true, suggestSharedCondaEnvironments=true",
                     "for p: Set Up Conda Environment [OK|Cancel]", "1. Miniconda installer failed: boom ${g}conda.failed.to.install)",
                     "2. Conda executable is not found ${g}no.conda.executable)\n[configure] p: Conda executable is not found",
                     "text=Install Miniconda and Set Up Environment enabled=true visible=true\n[progress] Detecting conda...\n[progress] Installing Miniconda...\n[action]",
                     "text=Set Up Conda Environment enabled=false visible=false", "[configure] d2: Python 3.13 (p)"))
      assertTrue(x in out, x + "\n" + out)
    // Every module line after the first must use the environment named after p.
    assertTrue(p.resolve(".idea/host-project.txt").readLines().drop(1).all { "Python 3.13 (p)\t0" in it })
    // A conda that always fails sits where the installer would place it in a new home. Set-up
    // finds it and reports the create failure while the widget is off.
    exe(t.resolve("x/miniconda3/bin/conda"), "echo no net; exit 1")
    val o2 = HostRun().run(p.toString(), props = props + ("user.home" to "${t.resolve("x")}") + ("python.interpreter.widget.enabled" to "false"), input = "widget\n$a\n")
    assertTrue("text=Set Up Conda Environment enabled=true" in o2 && "Failed to set up conda sdk: conda create exited with code 1: no net ${g}conda.sdk.setup.failed)" in o2 && "dsInterp" !in o2, o2)
  }
}
