/*
 * Opens the Jupyter Variables tool window the first time a notebook environment update carries
 * variables, provided a layout version of 1 or more has been recorded. The name is added to the
 * shared automaticallyShownToolwindows set, so later updates do nothing, even if the window was
 * closed.
 */
package com.intellij.dataspell.ide.impl.layout

import com.intellij.dataspell.ide.impl.settings.DSSettings
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerEx
import com.intellij.xdebugger.frame.XValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JupyterVariablesToolwindowOpener(private val project: Project, private val cs: CoroutineScope) : JupyterEnvironmentUpdateListener {
  override fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: BackedNotebookVirtualFile, values: List<XValue>?) {
    if (DSSettings.getInstance().initialLayoutVersion >= 1 && !DSSettings.getInstance().automaticallyShownToolwindows.contains("Jupyter Variables")) {
      // A null or empty list leaves the set unchanged, so a later update with variables can still
      // open the window.
      if (!values.isNullOrEmpty()) {
        // The name is recorded before the launch, so a second update that arrives before the
        // coroutine runs does not queue another show.
        DSSettings.getInstance().automaticallyShownToolwindows.add("Jupyter Variables")
        // The show is posted to the EDT through the given scope, so this method returns without
        // waiting for it.
        cs.launch(Dispatchers.EDT) {
          ToolWindowManagerEx.getInstanceEx(project).getToolWindow("Jupyter Variables")?.show()
        }
      }
    }
  }
}
