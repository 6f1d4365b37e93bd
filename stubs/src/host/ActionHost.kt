// Stand-in for the IDE host: the `action ID [@PLACE] [PATH…]` command, which invokes an action the way a menu would.
package host

import com.intellij.ide.DataManagerImpl
import com.intellij.ide.IdeView
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.guessModuleDir
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import javax.swing.JPanel

/**
 * Unlike the IDE, which takes the data context from the focused component, this builds it from the
 * first open project and the command's paths. It then calls update, prints the presentation and,
 * only if the action is enabled and visible, runs actionPerformed or shows a group's popup.
 */
object ActionHost {
  fun install() = Commands.register("action") { run(it) }

  private fun run(rest: String) {
    val words = rest.split(' ').filter { it.isNotEmpty() }
    val action = ActionManager.getInstance().getAction(words[0]) ?: error("no action ${words[0]}")
    val place = words.drop(1).firstOrNull { it.startsWith("@") }?.substring(1) ?: ActionPlaces.MAIN_MENU
    val project = App.openProjects().firstOrNull()
    val files = words.drop(1).filter { !it.startsWith("@") }.map {
      val path = project?.dir?.resolve(it) ?: java.nio.file.Path.of(it)
      LocalFileSystem.getInstance().findFileByNioFile(path) ?: error("no file $it")
    }
    val builder = SimpleDataContext.builder().setParent(DataManagerImpl.contextFor(project))
    if (files.isNotEmpty()) {
      builder.add(CommonDataKeys.VIRTUAL_FILE, files.first()).add(CommonDataKeys.VIRTUAL_FILE_ARRAY, files.toTypedArray())
      val modules = project?.let { p -> ModuleManager.getInstance(p).modules.filter { it.guessModuleDir() in files } }.orEmpty()
      builder.add(LangDataKeys.MODULE_CONTEXT_ARRAY, modules.toTypedArray().takeIf { it.isNotEmpty() })
    }
    if (project != null) {
      val dirs = files.filter { it.isDirectory }.ifEmpty { listOfNotNull(LocalFileSystem.getInstance().findFileByNioFile(project.dir)) }
        .mapNotNull { PsiManager.getInstance(project).findDirectory(it) }
      builder.add(LangDataKeys.IDE_VIEW, object : IdeView {
        override fun getDirectories() = dirs.toTypedArray()
        override fun getOrChooseDirectory() = dirs.firstOrNull()
        override fun selectElement(element: PsiElement) {}
      })
    }
    val context = builder.build()
    val event = AnActionEvent(context, action.templatePresentation.clone(), place,
                              if (ActionPlaces.isPopupPlace(place)) ActionUiKind.POPUP else ActionUiKind.NONE)
    action.update(event)
    val p = event.presentation
    Host.print("action", "${words[0]} text=${p.text} enabled=${p.isEnabled} visible=${p.isVisible}" + (p.icon?.let { " icon=$it" } ?: ""))
    if (!p.isEnabledAndVisible) return
    if (action is ActionGroup) JBPopupFactory.getInstance().createActionGroupPopup(p.text, action, context, null, true, null).showUnderneathOf(JPanel())
    else action.actionPerformed(event)
  }
}
