/*
 * Provides an optional application service that builds a project's welcome-screen component and
 * its own change stream. allUpdates re-subscribes to that stream after every plugin load or
 * unload.
 */
package com.intellij.dataspell.ide.impl.welcome

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest
import javax.swing.JComponent

interface DSWelcomeScreenCustomizer {

  fun createComponent(project: Project, prev: JComponent?): JComponent?

  fun updates(project: Project): Flow<Unit>

  companion object {
    // Returns null when there is no application or no implementation is registered.
    fun getInstance(): DSWelcomeScreenCustomizer? = ApplicationManager.getApplication()?.getService(DSWelcomeScreenCustomizer::class.java)

    // flowOf(null) triggers the initial subscription before any plugin change
    fun allUpdates(project: Project): Flow<Unit> = merge(
      flowOf(null),
      pluginsChangedFlow(),
    ).transformLatest {
      // transformLatest cancels the previous inner flow on each event, so the service is looked up
      // again; with none registered, one Unit is emitted.
      emitAll(getInstance()?.updates(project) ?: flowOf(Unit))
    }
  }
}
