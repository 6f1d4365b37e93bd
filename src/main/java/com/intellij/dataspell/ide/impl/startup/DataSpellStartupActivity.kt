/*
 * On every project open, removes the project rename handler from the rename extension point, and
 * once per application switches off scratches and consoles in the project view.
 */
package com.intellij.dataspell.ide.impl.startup

import com.intellij.ide.util.runOnceForApp
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.renameProject.RenameProjectHandler
import com.intellij.refactoring.rename.RenameHandler

class DataSpellStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    RenameHandler.EP_NAME.point.unregisterExtension(RenameProjectHandler::class.java)
    // runOnceForApp keys on this id, so the default is applied a single time and a later user
    // change is not overwritten.
    runOnceForApp("init.project.view.show.scratches.and.consoles") {
      AdvancedSettings.setBoolean("project.view.show.scratches.and.consoles", false)
    }
  }
}
