/*
 * Refreshes how directories look in the IDE when the set of directories with running Jupyter
 * servers changes. OwnListener gets the old and new directory sets from
 * JupyterRunningServersDirectoryMapper and passes the project service only the paths that appear
 * in exactly one set. The service resolves each path to a virtual file and fires an
 * appearance-changed event for it on the EDT, so views that draw those directories can redraw
 * them.
 */
package com.intellij.dataspell.ide.impl.jupyter.connections.management

import com.intellij.ide.ui.VirtualFileAppearanceListener
import com.intellij.jupyter.core.core.api.NotebookDisposable
import com.intellij.jupyter.core.jupyter.connections.managed.JupyterRunningServersDirectoryMapper
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.nio.file.Path

@Service(Service.Level.PROJECT)
class JupyterRunningServerIconsManager(private val project: Project) {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterRunningServerIconsManager =
      project.getService(JupyterRunningServerIconsManager::class.java)
  }

  private fun refreshJupyterServerDirectoriesAppearance(paths: Set<Path>) {
    val context = NotebookDisposable.forProject(project)
    for (path in paths) {
      // Refreshes the file system while looking the path up; paths with no virtual file are
      // skipped.
      val vfile = VfsUtil.findFile(path, true) ?: continue
      // Each event is launched in the project's notebook coroutine scope on the UI thread, one
      // coroutine per file.
      context.launch(Dispatchers.EDT) {
        VirtualFileAppearanceListener.fireVirtualFileAppearanceChanged(vfile)
      }
    }
  }

  internal class OwnListener(private val project: Project) : JupyterRunningServersDirectoryMapper.Listener {
    /**
     * For example, old {a, b} and new {b, c} give the union {a, b, c} minus {b}, so only a and c
     * are refreshed.
     */
    override fun connectionParametersByDirectoryChanged(old: Set<Path>, new: Set<Path>) {
      // Only directories that were added or removed need their appearance refreshed
      getInstance(project).refreshJupyterServerDirectoriesAppearance(old.union(new) - old.intersect(new))
    }
  }
}
