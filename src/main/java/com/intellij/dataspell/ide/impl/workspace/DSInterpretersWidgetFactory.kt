/*
 * Registers the interpreter widget in the status bar under the shared `ID`. Whether the widget is
 * available follows `isDataSpellInterpreterWidgetEnabled()` alone, and each widget it creates
 * receives the project and coroutine scope.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.StatusBarWidgetFactory
import com.intellij.pycharm.community.ide.impl.configuration.isDataSpellInterpreterWidgetEnabled
import kotlinx.coroutines.CoroutineScope

internal class DSInterpretersWidgetFactory : StatusBarWidgetFactory {
  override fun getId() = ID
  override fun getDisplayName() = DataSpellIdeImplBundle.message("configurable.name.python.interpreter")
  /**
   * The project argument is ignored, so availability is the same for every project.
   */
  override fun isAvailable(project: Project) = isDataSpellInterpreterWidgetEnabled()
  override fun createWidget(project: Project, scope: CoroutineScope) = DSInterpretersWidget(project, scope)
}
