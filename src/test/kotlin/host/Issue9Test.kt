/*
 * Builds a project p of notebooks with a second module root p/sub, plus a folder q outside it, and
 * runs one scripted host session lazily. The first four tests all read that one output. The script
 * starts and stops Jupyter servers, prints the project tree, reports variable counts and opens
 * inline table popups. The last test calls the registered notebook, inspection, SDK and
 * server-configuration extensions directly.
 */
package host

import com.intellij.execution.console.LanguageConsoleView.Companion.EXECUTION_EDITOR_KEY
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConnectionConfig
import com.intellij.jupyter.core.jupyter.remote.vfs.JupyterRemoteVirtualFile
import com.intellij.jupyter.core.jupyter.server.JupyterManagedServerConfigurationProvider
import com.intellij.jupyter.py.connections.execution.JupyterPythonRemoteSdkFilter
import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.notebooks.ui.editor.DefaultNotebookEditorAppearance
import com.intellij.notebooks.visualization.NotebookEditorAppearanceProvider
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.projectRoots.SdkImpl
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyFile
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class Issue9Test {
  companion object {
    val p = tempDir()
    val q = tempDir("q")
    val host = HostRun()
    /**
     * The lazy block runs at most once, so the host session is shared by every test that reads
     * out.
     */
    val out by lazy {
      listOf("sub/deep/c.ipynb", "sub/a.ipynb", "other/b.ipynb", "t.py", ".idea/host-project.txt").forEach {
        Files.createDirectories(p.resolve(it).parent); Files.writeString(p.resolve(it), "{}")
      }
      Files.writeString(q.resolve("x.ipynb"), "{}")
      // Replaces the placeholder with a module line. The tests expect sub/a.ipynb to get p/sub as
      // its working folder, so p/sub must be one of the module's roots.
      Files.writeString(p.resolve(".idea/host-project.txt"), "module\tp\t$p/.idea/p.iml\t\t1\t$p|$p/sub\n")
      host.run(p.toString(), input = """jupyter start sub/a.ipynb
jupyter start other/b.ipynb
tree
jupyter stop sub/a.ipynb
tree
jupyter start $q/x.ipynb
jupyter start sub/deep/c.ipynb http://h:1/
jupyter vars sub/a.ipynb 2
jupyter vars sub/a.ipynb 3
jupyter vars sub/a.ipynb 4
edit $p/t.py
inline df DataFrame (100, 5)

inline a ndarray (20, 12)

inline s Series (3,)

inline n DataFrame
inline m DataFrame abc
inline l list (3, 2)
quit
""")
    }
  }

  /**
   * Counts the occurrences of s in the output: for example, "xax" split on "x" gives three parts,
   * so it counts 2.
   */
  private fun count(s: String) = out.split(s).size - 1

  @Test
  fun `managed server working folder`() {
    // sub/a.ipynb gets p/sub, other/b.ipynb gets p and the outside q/x.ipynb gets its own folder
    // q.
    for (d in listOf("$p/sub", "$p", "$q")) assertTrue("[jupyter] working folder $d display name $d\n" in out, out)
    assertTrue("[jupyter] c.ipynb connected to http://h:1/\n[jupyter] kernel" in out, out)
  }

  @Test
  fun `running servers in the project view`() {
    val icon = "icons/jupyterWorkingDirectory.svg location=local server http://localhost:888"
    // The server port is the icon text's trailing 888 plus one more digit. The first server, for
    // sub, listens on 8888, and the second, for p, listens on 8889.
    assertTrue("[tree] p icon=${icon}9/ in $p\n" in out, out)
    assertTrue("[tree]   sub icon=${icon}8/ in $p/sub\n" in out, out)
    assertTrue("[tree]   deep icon=folder location=\n" in out, out)
    // After sub/a.ipynb's server is stopped, the second tree shows sub with a plain folder icon
    // again.
    assertTrue("[tree] sub icon=folder location=\n" in out, out)
    // One refresh each for starting a, starting b, stopping a and starting x. The remote c.ipynb
    // adds none.
    assertEquals(listOf("$p/sub", "$p", "$p/sub", "$q"),
                 out.lines().filter { "refreshed" in it }.map { it.substringAfter("refreshed ") })
  }

  @Test
  fun `variables window once`() {
    assertTrue("2 variables\n[toolwindow] Jupyter Variables shown\n" in out, out)
    // Across the three vars commands the tool window opens once, with the first report of 2
    // variables.
    assertEquals(1, count("Variables shown"))
    // A new run of the host with the same config does not open it again.
    assertTrue("Variables shown" !in host.run(p.toString(), input = "jupyter vars sub/a.ipynb 3\nquit\n"))
  }

  @Test
  fun `inline table popup`() {
    for (s in listOf("470x412", "500x412", "470x244")) assertTrue("[popup] component SimpleToolWindowPanel $s\n" in out, out)
    assertTrue("[table] registered df\n[event] ds.popup.table popup.shown\n" in out, out)
    assertTrue("[inline] hidden\n[table] removed df\n" in out, out)
    // Three inline commands open a table popup, with the sizes listed above, and two are not
    // accepted.
    assertEquals(listOf(3, 2), listOf(count("[popup] component"), count("[inline] not accepted")))
  }

  @Test
  fun `remote notebooks, consoles and the last working folder fallbacks`() {
    val remote = JupyterRemoteVirtualFile("/r/a.ipynb")
    val backed = object : VirtualFile(null, "a"), BackedVirtualFile { override val originFile: VirtualFile = remote }
    val prj = ProjectImpl("m", q.toString())
    val inspection = ExtensionPointName<PyInspectionExtension>("Pythonid.inspectionExtension").extensionList.single()
    // Interpreter warnings are ignored for a remote notebook and for a file backed by one, but not
    // for the local folder q.
    assertEquals(listOf(true, true, false), listOf(remote, backed, LocalFileSystem.getInstance().findFileByNioFile(q)!!)
      .map { inspection.ignoreInterpreterWarnings(PyFile(it, prj)) })
    val decorated = PresentationData().apply { setLocationString("x") }
    ExtensionPointName<ProjectViewNodeDecorator>("com.intellij.projectViewNodeDecorator").extensionList.single().decorate(ProjectViewNode(prj, remote, remote), decorated)
    assertEquals("x", decorated.getLocationString())
    val sdk = SdkImpl("r", "/r/python", object : SdkTypeId { override val name = "r" }, null, null)
    assertTrue(ExtensionPointName<JupyterPythonRemoteSdkFilter>("com.intellij.jupyter.pythonRemoteSdkFilter").extensionList.single().sdkSupported(sdk))
    val ed = { EditorImpl(DocumentImpl(""), null, null) }
    val appearance = ExtensionPointName<NotebookEditorAppearanceProvider>("com.intellij.notebookEditorAppearanceProvider").extensionList.single()
    // Only an editor that carries EXECUTION_EDITOR_KEY gets the default notebook appearance. Any
    // other editor gets null.
    assertTrue(appearance.create(ed().apply { putUserData(EXECUTION_EDITOR_KEY, true) }) is DefaultNotebookEditorAppearance)
    assertEquals(null, appearance.create(ed()))
    val server = ExtensionPointName<JupyterManagedServerConfigurationProvider>("com.intellij.jupyter.managedServerConfigurationProvider").extensionList.single()
    // With its .iml under q/.idea, the module's server works in q and is named q. With an empty
    // module path, the working folder is null and the server takes the module name m.
    assertEquals(listOf("$q" to "$q", null to "m"), listOf("$q/.idea/m.iml", "").map {
      server.getJupyterManagedServerConfiguration(ModuleImpl("m", prj, it, mutableListOf(), null, true), BackedNotebookVirtualFile(remote))!!
        .let { i -> i.workingDirectory to i.displayName }
    })
    JupyterConnectionSettingsManager.getInstance().configs[remote.path] = object : JupyterConnectionConfig { override val id = "http://h:1/" }
    // Once a connection config is registered for the notebook's path, no managed server
    // configuration is given.
    assertEquals(null, server.getJupyterManagedServerConfiguration(ModuleImpl("m", prj, "", mutableListOf(), null, true), BackedNotebookVirtualFile(remote)))
  }
}
