// Stand-in for the IDE host: host commands and steps of the platform's project, project view, VCS and notification parts.
package host

import com.intellij.dvcs.DvcsRememberedInputs
import com.intellij.dvcs.repo.ClonePathProvider
import com.intellij.ide.BrowserUtil
import com.intellij.ide.DataManagerImpl
import com.intellij.ide.IconProvider
import com.intellij.ide.RecentProjectsManager
import com.intellij.ide.RecentProjectsManagerBase
import com.intellij.ide.actions.OpenFileAction
import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectView
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ProjectViewNodeDecorator
import com.intellij.ide.projectView.impl.AttachableProjectViewPane
import com.intellij.ide.projectView.impl.ProjectViewImpl
import com.intellij.notification.Notification
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.feedback.FeedbackSurvey
import com.intellij.platform.ide.customization.ExternalProductResourceUrls
import com.intellij.platform.renameProject.RenameProjectHandler
import com.intellij.projectImport.ProjectOpenProcessor
import com.intellij.psi.PsiManager
import com.intellij.psi.search.ProjectScopeBuilder
import com.intellij.ui.IdeUICustomization
import com.intellij.util.Url
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.event.HyperlinkEvent

object PlatformAHost {
  fun install() {
    App.registerBuiltin("com.intellij.renameHandler", RenameProjectHandler())
    val actions = ActionManager.getInstance()
    actions.registerAction("HelpTopics", browseAction("Help") { it.baseWebHelpUrl })
    actions.registerAction("GettingStarted", browseAction("Getting Started") { it.gettingStartedPageUrl })
    // `$Delete` is bound here to an action that only ever deletes modules, through the
    // ModuleDeleteProvider service. The platform's Delete action asks whatever DeleteProvider the
    // data context holds.
    actions.registerAction("\$Delete", DeleteModuleAction())
    OpenSteps.afterOpenSteps += { (RecentProjectsManager.getInstance() as? RecentProjectsManagerBase)?.projectOpened(it) }
    OpenSteps.afterActivitySteps += { p ->
      ExtensionPointName<FeedbackSurvey>("com.intellij.feedback.idleFeedbackSurvey").extensionList.forEach { it.feedbackSurveyType.showIfSuitable(p) }
    }
    Commands.register("open") { open(Path.of(it)) }
    Commands.register("tree") { tree(it) }
    Commands.register("drop") { rest ->
      val pane = (ProjectView.getInstance(project()) as ProjectViewImpl).panes.first() as AttachableProjectViewPane
      pane.processDroppedDirectories(rest.split(Regex("\\s+")).map { file(it) })
    }
    Commands.register("scope") {
      val f = file(it)
      Host.print("scope", "${f.path} ${ProjectScopeBuilder.getInstance(project()).buildProjectScope().contains(f)}")
    }
    Commands.register("terminal") {
      val project = project()
      val folder = ExtensionPointName<LocalTerminalCustomizer>("org.jetbrains.plugins.terminal.localTerminalCustomizer").getExtensions(project)
        .firstNotNullOfOrNull { it.getDefaultFolder(project) } ?: project.basePath
      Host.print("terminal", "started in $folder")
    }
    Commands.register("clone") { clone(it) }
    Commands.register("notification") { notificationClick(it) }
  }

  private fun project(): Project = App.openProjects().firstOrNull() ?: error("No project is open")

  private fun file(path: String): VirtualFile = LocalFileSystem.getInstance().findFileByNioFile(Path.of(path)) ?: error("No file $path")

  private fun browseAction(text: String, url: (ExternalProductResourceUrls) -> Url?) = object : DumbAwareAction(text) {
    override fun actionPerformed(e: AnActionEvent) {
      url(ExternalProductResourceUrls.getInstance())?.let { BrowserUtil.browse(it.toExternalForm()) }
    }
  }

  /** The platform's delete on modules: the registered ModuleDeleteProvider decides, titles and confirms. */
  private class DeleteModuleAction : DumbAwareAction("Delete") {
    private val provider get() = App.getService(ModuleDeleteProvider::class.java)

    override fun update(e: AnActionEvent) {
      e.presentation.isEnabledAndVisible = provider.canDeleteElement(e.dataContext)
      e.presentation.text = provider.getActionTitle()
    }

    override fun actionPerformed(e: AnActionEvent) {
      val project = e.project ?: return
      val modules = e.getData(LangDataKeys.MODULE_CONTEXT_ARRAY) ?: return
      val text = provider.getConfirmationText(modules.joinToString { "'${it.name}'" }, modules.size)
      if (Messages.showOkCancelDialog(project, text, provider.getActionTitle(), provider.getActionTitle(), Messages.getCancelButton(),
                                      Messages.getQuestionIcon()) == Messages.OK) {
        ModuleDeleteProvider.detachModules(project, modules)
      }
    }
  }

  /** Opens a folder as a project, or a file through the first `com.intellij.projectOpenProcessor` that takes it. */
  fun open(path: Path) {
    val dir = path.toAbsolutePath().normalize()
    if (Files.isDirectory(dir)) { ProjectManagerImpl.open(dir); return }
    val vf = file(dir.toString())
    val current = App.openProjects().firstOrNull()
    val processor = ProjectOpenProcessor.EP_NAME.extensionList.firstOrNull { it.canOpenProject(vf) }
    if (processor == null) {
      OpenFileAction.openFile(vf, current ?: error("No project to open $dir in"))
      return
    }
    if (processor.askConfirmationForOpeningProject(vf, current) != Messages.NO) {
      Host.print("dialog", "Open ${vf.name} as a ${processor.getName()} project? Yes|No")
      if (Host.ask() != "Yes") return
    }
    runBlocking { processor.openProjectAsync(vf, current, false) }
  }

  /** `tree`: the project view; `tree click N`: clicks the Nth line of the empty text; `tree select PATH`: clicks that node. */
  private fun tree(rest: String) {
    val project = project()
    val view = ProjectView.getInstance(project) as ProjectViewImpl
    val pane = view.currentProjectViewPane!!
    val empty = pane.tree.emptyText
    if (rest.startsWith("click")) {
      empty.lines[rest.removePrefix("click").trim().toInt() - 1].second?.actionPerformed(null)
      return
    }
    if (rest.startsWith("select ")) {
      com.intellij.openapi.wm.ToolWindowManager.getInstance(project).getToolWindow("Project")?.isActive = true
      return view.select(null, file(rest.substringAfter(' ')), true)
    }
    Host.print("tree", "title " + IdeUICustomization.getInstance().getProjectViewTitle(project))
    fun titleAction(a: AnAction) {
      when (a) {
        is Separator -> {}
        is ActionGroup -> a.getChildren(null).forEach { titleAction(it) }
        else -> Host.print("tree", "title action ${a.templateText}")
      }
    }
    mutableListOf<AnAction>().also { view.createTitleActions(it) }.forEach { titleAction(it) }
    Host.print("tree", "scopes " + view.scopes().joinToString { it.name })
    (pane as? AttachableProjectViewPane)?.createPromoter()?.let { Host.print("tree", "promoter ${it.javaClass.simpleName}") }
    val roots = ProjectRootManager.getInstance(project).contentRoots
    if (roots.isEmpty()) {
      if (empty.text.isNotEmpty()) Host.print("tree", "empty ${empty.text}")
      empty.lines.forEach { (line, link) -> Host.print("tree", "empty $line" + if (link != null) " [link]" else "") }
    }
    for (root in roots) {
      node(project, root, "")
      root.children.forEach { node(project, it, "  ") }
    }
  }

  private fun node(project: Project, file: VirtualFile, indent: String) {
    val psi = PsiManager.getInstance(project).run { findDirectory(file) ?: findFile(file)!! }
    val icon = ExtensionPointName<IconProvider>("com.intellij.iconProvider").extensionList.firstNotNullOfOrNull { it.getIcon(psi, 0) }
    val data = PresentationData()
    ExtensionPointName<ProjectViewNodeDecorator>("com.intellij.projectViewNodeDecorator").getExtensions(project)
      .forEach { it.decorate(ProjectViewNode(project, psi, file), data) }
    Host.print("tree", "$indent${file.name} icon=${icon ?: if (file.isDirectory) "folder" else "file"} location=${data.getLocationString().orEmpty()}")
  }

  /** The clone dialog: the providers propose the folder (parent + repository name), then git clones there. */
  private fun clone(url: String) {
    val project = App.openProjects().firstOrNull() ?: ProjectManager.getInstance().defaultProject
    val providers = ExtensionPointName<ClonePathProvider>("com.intellij.vcs.clonePathProvider").getExtensions(project)
    val parent = providers.firstNotNullOfOrNull { it.getParentDirectoryPath(project, DvcsRememberedInputs()) } ?: ProjectUtil.getProjectPath()
    val name = providers.firstNotNullOfOrNull { it.getRelativeDirectoryPathForVcsUrl(project, url) }
               ?: url.trimEnd('/').substringAfterLast('/').substringAfterLast(':').removeSuffix(".git")
    val folder = Path.of(parent, name)
    Host.print("dialog", "Clone: $folder")
    Files.createDirectories(folder.parent)
    Host.print("vcs", if (git(folder.parent, "clone", url, folder.toString())) "cloned into $folder" else "clone failed")
  }

  /** Runs git in [dir]; a failure prints git's output. Returns whether it succeeded. */
  fun git(dir: Path, vararg args: String): Boolean {
    val process = ProcessBuilder("git", *args).directory(dir.toFile()).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readLines()
    return (process.waitFor() == 0).also { ok -> if (!ok) output.forEach { Host.print("vcs", it) } }
  }

  /** `notification N LABEL`: runs the action LABEL of the Nth notification, or its link when LABEL is `#href`. */
  private fun notificationClick(rest: String) {
    val n = Notification.shown.getOrNull(rest.substringBefore(' ').toInt() - 1) ?: error("No notification $rest")
    val label = rest.substringAfter(' ').trim()
    check(!n.isExpired) { "Notification is expired" }
    if (label.startsWith("#")) {
      n.hyperlinkListener?.invoke(n, HyperlinkEvent(n, HyperlinkEvent.EventType.ACTIVATED, null, label))
      return
    }
    val action = n.actions.firstOrNull { it.templateText == label } ?: error("No action $label")
    val context = SimpleDataContext.builder().setParent(DataManagerImpl.contextFor(App.openProjects().firstOrNull())).add(Notification.KEY, n).build()
    action.actionPerformed(AnActionEvent(context, action.templatePresentation.clone(), "Notification"))
  }
}
