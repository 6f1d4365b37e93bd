/*
 * Asks for a folder name and a parent location, validates them, creates the folder and attaches it
 * to the current project. The location starts at the user's home project directory, and the name
 * starts at a "dsProject"-based name not yet used there. Both fields share one document listener
 * that reruns validation on every edit. doValidate and doOKAction both build the target through
 * getDirectoryLocation, so the path that is checked is the path that is created.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.ide.IdeBundle
import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.platform.PlatformProjectOpenProcessor
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.PathUtil
import java.io.File
import java.nio.file.InvalidPathException
import java.nio.file.Path
import javax.swing.JComponent
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class CreateNewTopLevelDirectoryDialog(private val project: Project) : DialogWrapper(project, false) {
  /**
   * Every edit in either field calls initValidation; continuousValidation() returns false, so this
   * listener is what drives the rechecks.
   */
  private val changeListener: DocumentListener = object : DocumentAdapter() {
    override fun textChanged(e: DocumentEvent) {
      initValidation()
    }
  }
  private val projectPath: TextFieldWithBrowseButton
  private val myDirectoryNameField: JTextField

  init {
    projectPath = TextFieldWithBrowseButton().apply {
      text = ProjectUtil.getUserHomeProjectDir()
      addBrowseFolderListener(project, FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle(title))
      getTextField().document.addDocumentListener(changeListener)
    }
    myDirectoryNameField = JTextField().apply {
      // The default name is the first "dsProject"-based name not yet present in the shown location.
      text = FileUtil.findSequentNonexistentFile(File(ProjectUtil.getUserHomeProjectDir()), "dsProject", "").name
      document.addDocumentListener(changeListener)
    }

    title = DataSpellIdeImplBundle.message("new.directory.dialog.title")
    setOKButtonText(DataSpellIdeImplBundle.message("new.directory.dialog.ok.button.text"))
    // init() builds the content through createCenterPanel, so both fields must already exist; the
    // first validation runs only after that.
    init()
    initValidation()
  }

  private fun getDirectoryLocation(): String {
    // Joins location and name with the platform separator, switches to '/' separators and expands
    // a leading '~'; for example, "~/projects" and "data" become the home directory followed by
    // "/projects/data".
    val resultPath = Path
      .of(projectPath.getText(), myDirectoryNameField.getText())
      .toString()
    return OSAgnosticPathUtil.expandUserHome(PathUtil.toSystemIndependentName(resultPath))
  }

  override fun getHelpId(): String = "workspace.new.directory"

  override fun createCenterPanel(): JComponent {
    return panel {
      row {
        label(DataSpellIdeImplBundle.message("new.directory.dialog.label.text"))
      }
      row(DataSpellIdeImplBundle.message("new.directory.dialog.name.text")) {
        cell(myDirectoryNameField).align(AlignX.FILL)
      }
      row(DataSpellIdeImplBundle.message("new.directory.dialog.location.text")) {
        cell(projectPath).align(AlignX.FILL)
      }
    }
  }

  override fun doValidate(): ValidationInfo? {
    val directoryName = myDirectoryNameField.getText()
    // Name checks run first and attach their errors to the name field; names that FileTypeManager
    // ignores are rejected as well.
    if (!PathUtil.isValidFileName(directoryName)) {
      return ValidationInfo(IdeBundle.message("directory.message.cant.create.folder", directoryName), myDirectoryNameField)
    }
    if (FileTypeManager.getInstance().isFileIgnored(directoryName)) {
      return ValidationInfo(IdeBundle.message("dialog.message.trying.to.create.folder.with.ignored.name"), myDirectoryNameField)
    }

    // An unparsable location is reported on the location field before the name is resolved against
    // it, so any later path error is blamed on the name.
    val projectsPath = try {
      Path.of(projectPath.getText())
    }
    catch (e: InvalidPathException) {
      return ValidationInfo(e.localizedMessage, projectPath)
    }

    try {
      // Checking directory name
      projectsPath.resolve(directoryName)
    }
    catch (e: InvalidPathException) {
      return ValidationInfo(e.localizedMessage, myDirectoryNameField)
    }

    // A target that already exists is refused, so OK only proceeds for a folder that is not yet
    // there.
    if (File(getDirectoryLocation()).exists()) {
      return ValidationInfo(DataSpellIdeImplBundle.message("new.directory.dialog.directory.exists.error.message"), myDirectoryNameField)
    }

    return null
  }

  override fun doOKAction() {
    val file = File(getDirectoryLocation())
    // mkdirs also creates missing parent folders; when it returns false, the error is logged and
    // the dialog stays open.
    if (!file.mkdirs()) {
      Logger.getInstance(CreateNewTopLevelDirectoryDialog::class.java).error("Failed to create directory")
      return
    }

    // The new folder is attached to the open project rather than opened as a project of its own,
    // and the dialog closes only after the attach call.
    PlatformProjectOpenProcessor.attachToProject(project, Path.of(file.absolutePath), null)

    close(OK_EXIT_CODE)
  }

  override fun continuousValidation(): Boolean = false
}
