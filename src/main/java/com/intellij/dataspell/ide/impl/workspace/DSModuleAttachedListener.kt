/*
 * Queues one suspended task when a module is attached. When that task runs, it makes the module
 * inherit the project SDK if the module's directory exists on disk, then selects the module in the
 * workspace tool window.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.application.EDT
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.platform.ModuleAttachListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path

class DSModuleAttachedListener : ModuleAttachListener {
    override fun afterAttach(module: Module,
                             primaryModule: Module?,
                             imlFile: Path,
                             tasks: MutableList<suspend () -> Unit>) {
        tasks += {
            val dotIdeaDirectory = Path.of(ModuleUtilCore.getModuleDirPath(module))
            if (Files.exists(dotIdeaDirectory)) {
                // Changing the root model and selecting in the tool window both switch to the EDT.
                // The existence check runs in whatever context the caller uses for the task.
                withContext(Dispatchers.EDT) {
                    ModuleRootModificationUtil.setSdkInherited(module)
                }
            }
            withContext(Dispatchers.EDT) {
                WorkspaceUtil.selectInWorkspaceToolwindow(module)
            }
        }
    }


}
