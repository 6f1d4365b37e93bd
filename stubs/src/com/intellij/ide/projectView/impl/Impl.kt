// Stand-in for the IDE host: com.intellij.ide.projectView.impl (the project view's panes, tree and IDE view).
package com.intellij.ide.projectView.impl

import com.intellij.ide.IdeView
import com.intellij.ide.projectView.PROJECT_VIEW_SELECTION_TOPIC
import com.intellij.ide.projectView.ProjectView
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.scope.ProjectFilesScope
import com.intellij.psi.search.scope.packageSet.CustomScopesFilter
import com.intellij.psi.search.scope.packageSet.NamedScope
import host.Host
import java.awt.event.ActionListener
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** The project view: the `com.intellij.projectViewPane` panes by weight, the first one current. */
open class ProjectViewImpl(val project: Project) : ProjectView() {
  val panes: List<AbstractProjectViewPane> by lazy {
    ExtensionPointName<AbstractProjectViewPane>("com.intellij.projectViewPane").getExtensions(project).sortedBy { it.getWeight() }
  }
  /**
   * This is always the id of the lowest-weight pane, whereas the IDE's project view follows the
   * pane the user last chose.
   */
  override val currentViewId: String? get() = panes.first().id
  override val currentProjectViewPane: AbstractProjectViewPane? get() = getProjectViewPaneById(currentViewId)
  override fun getProjectViewPaneById(id: String?) = panes.firstOrNull { it.id == id }

  open fun createTitleActions(titleActions: MutableList<in AnAction>) {}

  /** The scopes the view offers, less those a `com.intellij.customScopesFilter` excludes. */
  fun scopes(): List<NamedScope> = listOf(ProjectFilesScope(), NamedScope("Open Files")).filter { scope ->
    ExtensionPointName<CustomScopesFilter>("com.intellij.customScopesFilter").extensionList.none { it.excludeScope(scope) }
  }

  /**
   * Only records the file on the current pane, prints it and publishes the change; element and
   * requestFocus are ignored, whereas the platform's select expands the tree to the file's node
   * and can move focus.
   */
  override fun select(element: Any?, file: VirtualFile, requestFocus: Boolean) {
    currentProjectViewPane?.selected = file
    Host.print("tree", "selected ${file.path}")
    project.messageBus.syncPublisher(PROJECT_VIEW_SELECTION_TOPIC).onChanged()
  }
}

abstract class AbstractProjectViewPane(val myProject: Project) {
  /**
   * The class's simple name serves as the id here, while in the platform getId is abstract and
   * each pane supplies its own.
   */
  val id: String get() = javaClass.simpleName
  val tree: ProjectViewTree by lazy { createTree(DefaultTreeModel(DefaultMutableTreeNode(myProject.name))) }
  val myTree: ProjectViewTree get() = tree
  var selected: VirtualFile? = null

  /** The selection as tree paths whose last node holds the selected PSI directory or file. */
  val selectionPaths: Array<TreePath>?
    get() = selected?.let { f -> arrayOf(TreePath(DefaultMutableTreeNode(PsiManager.getInstance(myProject).run { findDirectory(f) ?: findFile(f) }))) }

  open fun getWeight(): Int = 0
  open fun createTree(treeModel: DefaultTreeModel): ProjectViewTree = ProjectViewTree(treeModel)
  fun getValueFromNode(node: Any?): Any? = (node as? DefaultMutableTreeNode)?.userObject
}

abstract class AttachableProjectViewPane(project: Project) : AbstractProjectViewPane(project) {
  open fun createPromoter(): JComponent? = null

  abstract fun processDroppedDirectories(dirs: List<VirtualFile>)
}

class ProjectViewTree(model: TreeModel) : JTree(model) {
  val emptyText = EmptyText()

  /** What an empty tree shows: a text, then lines, each maybe a link. */
  class EmptyText {
    var text = "Nothing to show"
    val lines = mutableListOf<Pair<String, ActionListener?>>()
    // The attributes are ignored, while the platform's StatusText applies them as the line's text
    // style.
    fun appendLine(line: String, attributes: Any?, listener: ActionListener?) = apply { lines += line to listener }
  }
}

class IdeViewForProjectViewPane(private val pane: Supplier<AbstractProjectViewPane?>) : IdeView {
  /** The selected folder, or the folder of the selected file. */
  override fun getDirectories(): Array<PsiDirectory> {
    val p = pane.get() ?: return emptyArray()
    val f = p.selected ?: return emptyArray()
    return listOfNotNull((if (f.isDirectory) f else f.parent)?.let { PsiManager.getInstance(p.myProject).findDirectory(it) }).toTypedArray()
  }

  override fun getOrChooseDirectory() = getDirectories().firstOrNull()

  override fun selectElement(element: PsiElement) {
    val file = (element as? PsiDirectory)?.virtualFile ?: element.containingFile?.virtualFile ?: return
    ProjectView.getInstance(element.project).select(element, file, true)
  }
}
