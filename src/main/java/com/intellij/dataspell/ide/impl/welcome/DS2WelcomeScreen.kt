/*
 * Shows a welcome page as an editor tab tied to a marker in-memory file. open reuses an open tab
 * or opens a new file, and the provider accepts only that file type and builds the editor for it.
 * The editor lays out a row of action tiles, a documentation link and a slot for the customizer's
 * component. A coroutine on the EDT refills that slot on each customizer update, and disposing the
 * editor cancels it.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.dataspell.ide.impl.DataspellIdeImplIcons
import com.intellij.dataspell.impl.DSCoroutineService
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.intellij.ui.components.panels.Wrapper
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The welcome editor tab: tiles that create a notebook, a Python file or an SQL file in the project folder, a
 * documentation entry, and the component of the registered [DSWelcomeScreenCustomizer].
 */
object DS2WelcomeScreen {
  /**
   * Registry switch, on unless turned off.
   */
  fun isEnabled(): Boolean = Registry.`is`("dataspell.welcome.screen.enabled", true)

  /**
   * Selects the welcome tab when it is open, otherwise opens a new one.
   */
  fun open(project: Project) {
    val manager = FileEditorManager.getInstance(project)
    // Only the first open welcome file is reused, so repeated calls keep a single tab; a new file
    // is made only when none is open.
    val file = manager.openFiles.firstOrNull { it is DS2WelcomeScreenFile } ?: DS2WelcomeScreenFile()
    manager.openFile(file, true)
  }
}

/**
 * Each instance is a separate light file titled from the bundle; the provider tells welcome tabs
 * apart by this type alone.
 */
internal class DS2WelcomeScreenFile : LightVirtualFile(DataSpellIdeImplBundle.message("welcome.screen.tab.title"))

internal class DS2WelcomeScreenEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile): Boolean = file is DS2WelcomeScreenFile

  override fun createEditor(project: Project, file: VirtualFile): FileEditor = DS2WelcomeScreenEditor(project, file)
}

private class DS2WelcomeScreenEditor(private val project: Project, private val file: VirtualFile) : FileEditor {
  private val customizerSlot = Wrapper()
  private val panel = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    border = JBUI.Borders.empty(24, 24, 24, 24)
    // tile returns null for an action id that isn't registered, and such tiles are skipped, so the
    // row holds zero to three tiles.
    add(JPanel(FlowLayout(FlowLayout.LEFT, JBUI.scale(16), 0)).apply {
      isOpaque = false
      tile("welcome.screen.new.notebook", DataspellIdeImplIcons.JupyterNotebook_24x24, "NewJupyterNotebook")?.let(::add)
      tile("welcome.screen.new.python.file", DataspellIdeImplIcons.PythonFile_24x24, "NewPythonFile")?.let(::add)
      tile("welcome.screen.new.sql.file", DataspellIdeImplIcons.Dbms_24x24, "DataSpellAddNewSqlFileAction")?.let(::add)
    })
    add(JPanel(FlowLayout(FlowLayout.LEFT, 0, JBUI.scale(16))).apply {
      isOpaque = false
      add(ContextItem(DataSpellIdeImplBundle.message("welcome.screen.documentation"), DataspellIdeImplIcons.Documentation_14x14,
                      object : MouseAdapter() {
                        override fun mouseClicked(e: MouseEvent) = DS2WelcomeScreenAction.Util.browseGettingStarted()
                      }))
    })
    add(customizerSlot)
  }
  /**
   * Anchored to NORTH, the panel keeps its preferred height at the top of the tab instead of
   * stretching.
   */
  private val root = JPanel(BorderLayout()).apply { add(panel, BorderLayout.NORTH) }

  /**
   * The customizer's component is made again on each update; the collection stops when the tab is closed.
   */
  private val updates = service<DSCoroutineService>().coroutineScope.launch(Dispatchers.EDT) {
    DSWelcomeScreenCustomizer.allUpdates(project).collect {
      // When getInstance yields null, the slot is given null content.
      customizerSlot.setContent(DSWelcomeScreenCustomizer.getInstance()?.createComponent(project, customizerSlot.targetComponent))
    }
  }

  private fun tile(key: String, icon: javax.swing.Icon, actionId: String): JComponent? {
    val action = ActionManager.getInstance().getAction(actionId) ?: return null
    return LargeIconWithTextPanel(project, DataSpellIdeImplBundle.message(key), icon, action)
  }

  override fun getFile(): VirtualFile = file

  override fun getComponent(): JComponent = root

  /**
   * Cancelling the job ends the collect loop; the scope belongs to an application service, so
   * without this it would keep updating a closed tab.
   */
  override fun dispose() = updates.cancel()
}
