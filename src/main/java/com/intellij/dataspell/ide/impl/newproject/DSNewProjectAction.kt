/*
 * Asks the user for a new project name or folder in an input dialog, turns the answer into an
 * absolute path, then creates or opens a project there. actionPerformed shows the dialog, whose
 * text field gets a folder browse listener and whose MyValidator refuses text that Paths.get
 * cannot parse. A relative answer is resolved against ProjectUtil.getProjectPath(), and the
 * project work runs in a coroutine launched from the event's scope.
 */
package com.intellij.dataspell.ide.impl.newproject

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.ProjectBundle
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import java.nio.file.Path
import java.nio.file.Paths
import javax.swing.text.JTextComponent
import kotlinx.coroutines.launch

class DSNewProjectAction : DumbAwareAction() {

    override fun getActionUpdateThread() = ActionUpdateThread.EDT

    override fun update(e: AnActionEvent) {
        super.update(e)
        e.presentation.setApplicationScope(true)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project

        val msg = DataSpellIdeImplBundle.message("dialog.message.enter.new.project.name.or.path")
        val title = ProjectBundle.message("dialog.title.new.project")

        val validator = MyValidator()
        val dialog = object : Messages.InputDialog(project, msg, title, null, "", validator) {
            override fun createTextFieldComponent(): JTextComponent {
                val component = TextFieldWithBrowseButton()
                component.addBrowseFolderListener(null, FileChooserDescriptorFactory.singleDir())
                component.textField.columns = 30
                return component.textField
            }
        }
        dialog.show()
        // A cancelled dialog gives null, which ends the action here.
        val name = dialog.inputString ?: return
        // Expanding the home prefix first makes '~/data' absolute already, while 'analysis' stays
        // relative and, if getProjectPath() returned '/home/u/Projects', becomes
        // '/home/u/Projects/analysis'.
        var path = Path.of(OSAgnosticPathUtil.expandUserHome(name))
        if (!path.isAbsolute) {
            path = Paths.get(ProjectUtil.getProjectPath()).resolve(path)
        }
        e.coroutineScope.launch {
            // Passing false means an existing folder is opened without being marked trusted.
            DataSpellProjectUtils.createOrOpenDefaultDataSpellProject(path, false)
        }
    }

    private class MyValidator : InputValidator {
        override fun checkInput(inputString: String): Boolean {
            // Paths.get throws for text the file system cannot accept as a path, and runCatching
            // turns that into false so the input is refused.
            return runCatching { Paths.get(inputString) }.isSuccess
        }

        override fun canClose(inputString: String): Boolean {
            return checkInput(inputString)
        }
    }
}
