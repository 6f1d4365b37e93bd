/*
 * Lets a Jupyter notebook file go through the project-open flow. canOpenProject accepts files of
 * the Jupyter type, and openProjectAsync then places the notebook. It opens the notebook in the
 * project passed as projectToClose, or else opens a directory chosen by getProjectDirectory as a
 * project and shows the notebook there. Editor calls switch to the EDT dispatcher.
 */
package com.intellij.dataspell.ide.impl.jupyter

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.notebooks.jupyter.core.jupyter.JupyterFileType
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.PlatformProjectOpenProcessor
import com.intellij.projectImport.ProjectOpenProcessor
import com.intellij.ide.actions.OpenFileAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotebookProjectOpenProcessor : ProjectOpenProcessor() {
  //region Public methods
  override fun canOpenProject(file: VirtualFile): Boolean {
    return FileTypeRegistry.getInstance().isFileOfType(file, JupyterFileType)
  }

  override fun isProjectFile(file: VirtualFile): Boolean {
    return false
  }

  @Messages.YesNoCancelResult
  override fun askConfirmationForOpeningProject(file: VirtualFile, project: Project?): Int {
    // Answers NO without showing any dialog.
    return Messages.NO
  }

  override fun getName(): String {
    return DataSpellIdeImplBundle.message("Jupyter.notebook.open.project.processor.name")
  }

  override suspend fun openProjectAsync(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? {
    // When a project is supplied, the notebook only opens as an editor tab in it, and that same
    // project is returned.
    if (projectToClose != null) {
      withContext(Dispatchers.EDT) {
        FileEditorManager.getInstance(projectToClose).openFile(virtualFile, true)
      }
      return projectToClose
    }
    LOG.warn("No project to open file in. Projects: ${ProjectManager.getInstance().openProjects.asList()}")

    val projectDir = getProjectDirectory(virtualFile)

    // A null result falls back to projectToClose, which is null on this path.
    val project = PlatformProjectOpenProcessor.getInstance().openProjectAsync(projectDir, projectToClose, forceOpenInNewFrame) ?: return projectToClose

    withContext(Dispatchers.EDT) {
      OpenFileAction.openFile(virtualFile, project)
    }

    return project
  }
  //endregion

  //region Private methods
  // Nearest ancestor directory that contains an .idea folder, otherwise the file's own directory.
  private fun getProjectDirectory(virtualFile: VirtualFile): VirtualFile {
    assert(!virtualFile.isDirectory)

    // The not-null assertion throws for a file with no parent.
    val initialDir = virtualFile.parent!!
    // Example: for /a/b/c/nb.ipynb with /a/.idea present, this checks c, then b, then a, and
    // returns a. With no .idea anywhere, it returns c.
    return generateSequence(initialDir, VirtualFile::getParent).firstOrNull { dir -> dir.findChild(".idea")?.isDirectory == true } ?: initialDir
  }
  //endregion

  companion object {
    private val LOG = Logger.getInstance(NotebookProjectOpenProcessor::class.java)
  }
}
