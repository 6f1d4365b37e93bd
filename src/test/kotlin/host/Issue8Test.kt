/*
 * Feeds command scripts to HostRun and checks the Python editor's toolbar, per-file console
 * choice, cell runs and the logged console_type/action_id lines, then drives the console settings
 * service, gutter hook and action promoter directly. The first two tests only use inOrder, so the
 * listed fragments must appear in that order but other output may lie between them. The third test
 * sends Host.out to a buffer and sets it back to System.out as its last step.
 */
package host

import com.intellij.dataspell.ide.impl.python.editor.DSPyFileConsoleSettings
import com.intellij.dataspell.ide.impl.python.editor.actions.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.python.console.PyConsoleUtil
import com.jetbrains.python.console.PyExecuteConsoleCustomizer
import com.jetbrains.python.console.PydevConsoleRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import javax.swing.JPanel
import kotlin.io.path.*
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class Issue8Test {
  private val cells = "#%%\nx = 1\nprint('a', x)\n\n#%%\ny = x + 1\ny\n"

  /**
   * Each fragment is searched from the end of the previous match, and a missing one fails with the
   * fragment and the whole output; e.g. out "ab ab" passes for "b", "a" (b at 1, then a at 3) but
   * fails for "b", "b", "b".
   */
  private fun inOrder(out: String, vararg lines: String) =
    lines.fold(0) { i, s -> out.indexOf(s, i).also { assertTrue(it >= 0, "$s\n$out") } + s.length }

  @Test
  fun `toolbar, console choice, cells and statistics`() {
    val p = tempDir()
    p.resolve("a.py").writeText(cells)
    p.resolve("t.txt").writeText("t")
    // Its second cell exits with code 3, which the expectations read back from the console.
    p.resolve("b.py").writeText("#%%\nprint('b here')\n#%%\nraise SystemExit(3)\n")
    // Lies in another temp folder outside the project, and its toolbar is expected to be as empty
    // as that of t.txt.
    val x = tempDir("o").resolve("x.py").apply { writeText("") }
    // Toolbar clicks use the printed item numbers: 3 runs the cell and selects below, 4 runs all
    // cells and 6 opens the console chooser, whose pick is the next input line.
    val out = HostRun().run(p.toString(), input = "edit t.txt\ntoolbar\naction DSPyRunExecutorAction\naction DSPyCellRunAllAction @EditorToolbar\n" +
      "action NotebookInsertRawCellAction\nedit $x\ntoolbar\nedit a.py\ntoolbar\ncaret 2\ntoolbar click 3\ntoolbar click 3\n" +
      "type exit()\nconsole rename Mine\ntoolbar\ntoolbar click 6\n1\ntoolbar\ntoolbar click 6\n2\ntoolbar click 4\ntoolbar\n" +
      "caret 2\naction PythonCellRunAction\nedit b.py\ntoolbar click 6\n2\naction PythonCellRunAction\nedit a.py\ntoolbar click 6\n1\n" +
      "action PythonCellRunAction\nedit b.py\ncaret 4\naction PythonCellRunAction\nedit a.py\ntoolbar\nquit\n")
    inOrder(out, "[toolbar] none", "Run enabled=false", "DSPyCellRunAllAction text=Run All Cells enabled=false", "[editor] t.txt new cell",
      "[toolbar] none", "[toolbar] 1. Run icon", "2. Debug All", "3. Run Cell and Select Below", "4. Run All Cells",
      "label Run in:\n[toolbar] 6. New Console", "7. Open Console",
      "console_type=NEW action_id=PythonCellRunSelectBelowAction", "caret at line 6", "[console Python Console] a 1",
      "console_type=EXISTING action_id=PythonCellRunSelectBelowAction", "[console Python Console] 2", "new cell at line 9",
      "6. Mine", "1. New Console\n[popup] 2. Mine", "6. New Console", "2. Mine", "console_type=EXISTING action_id=DSPyCellRunAllAction",
      "a 1\n[console Python Console] 2\n[console Python Console] Process finished", "6. New Console",
      "[console Python Console] b here", "[console Python Console (2)] a 1", "[console Python Console] Process finished with exit code 3",
      "6. Python Console (2)")
  }

  @Test
  fun `run, debug, open console, run configuration and console module`() {
    val p = tempDir()
    p.resolve("a.py").writeText(cells)
    val d = tempDir("d").apply { resolve("b.py").writeText("") }
    // Typing at caret 1 makes the script print its arguments. Run (click 1) then prints in the
    // console, and after the dialog stores Parameters=7, it prints ['7'].
    val out = HostRun().run(p.toString(), input = "edit a.py\ntoolbar click 7\ncaret 1\n" +
      "type import sys; print('run', sys.argv[1:])\\n\ntoolbar click 1\ntoolbar click 2\ntoolbar click 7\ntoolbar click 5\n" +
      "Parameters=7\nok\ntoolbar click 1\naction DSAddDirectoryAction\n$d\nedit $d/b.py\nconsole\nquit\n")
    inOrder(out, "Python Console shown", "[console Python Console] started in p", "console_type=EXISTING action_id=DSPyRunExecutorAction",
      "[console Python Console] run []", "[run a] run []", "[run a] command line: python3 ${p.resolve("a.py")}",
      "Python Console shown\n[dialog] Create Run Configuration", "configuration 'a' stored", "[console Python Console] run ['7']",
      "started in d")
  }

  @Test
  fun `starting console queues code, gutter runs log, promoter keeps file actions`() {
    // A fresh config folder, so settings saved by other runs cannot change the results.
    Host.configDir = Files.createTempDirectory("cfg")
    Plugin.load()
    val d = tempDir()
    val project = ProjectImpl("p", d.toString()).also { it.loadModel() }
    val fs = LocalFileSystem.getInstance()
    // f and c are empty Python files and t is a text file. c is marked as console data below.
    val (f, t, c) = listOf("a.py", "t.txt", "c.py").map { fs.findFileByNioFile(d.resolve(it).apply { writeText("") })!! }
    val buf = ByteArrayOutputStream()
    Host.out = PrintStream(buf, true)
    val s = service<DSPyFileConsoleSettings>()
    val runner = PydevConsoleRunner(project, null)
    s.notifyRunnerStart(f, runner)
    val combo = DSPyConsoleComboBoxAction(f)
    val e = AnActionEvent(SimpleDataContext.builder().build(), Presentation(), "")
    combo.update(e)
    assertEquals("New Console", e.presentation.text)
    // The test expects a single start notification to leave the chooser at New Console and not
    // count as starting. Only the second one at 86 turns it into "Console is starting...".
    assertTrue(!s.isConsoleStarting(f, "1"))
    s.notifyRunnerStart(f, runner)
    combo.update(e)
    assertEquals("Console is starting...", e.presentation.text)
    // While the console is starting, this code is queued, and runner.run() later prints 42 from
    // it.
    assertTrue(s.isConsoleStarting(f, "print(6 * 7)"))
    runner.run()
    val gutter = PyExecuteConsoleCustomizer.getInstance()
    // Gutter runs are logged with console_type=STARTING only for f, whose console is starting, and
    // no line is logged for c's run H.
    gutter.notifySciCellGutterExecuted(EditorImpl(DocumentImpl(""), project, f), "G")
    gutter.notifySciCellGutterExecuted(EditorImpl(DocumentImpl(""), project, c), "H")
    inOrder(buf.toString(), "[console Python Console] 42", "console_type=STARTING action_id=G")
    assertTrue("action_id=H" !in buf.toString())

    val promoter = App.extensions("com.intellij.actionPromoter").single() as ActionPromoter
    val a = object : AnAction(), DSPyFileAction { override fun actionPerformed(e: AnActionEvent) {} }
    c.putUserData(PyConsoleUtil.PYTHON_CONSOLE_DATA, 1)
    fun promote(v: com.intellij.openapi.vfs.VirtualFile?) = promoter.promote(listOf(DSOpenConsoleAction(), a),
      SimpleDataContext.builder().add(PlatformCoreDataKeys.FILE_EDITOR, v?.let {
        object : FileEditor { override fun getFile() = it; override fun getComponent() = JPanel() } }).build())
    // Only the action that implements DSPyFileAction is promoted, and only for a plain Python
    // file. A text file, a file marked as console data and a missing editor give nothing.
    assertEquals(listOf<AnAction>(a), promote(f))
    assertTrue(promote(t).isEmpty() && promote(c).isEmpty() && promote(null).isEmpty())
    Host.out = System.out
  }
}
