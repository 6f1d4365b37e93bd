/*
 * A project's primary module is its workspace module as reported by WorkspaceUtil, which may be
 * null.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.PrimaryModuleManager
import com.intellij.openapi.project.Project

class DSPrimaryModuleManager : PrimaryModuleManager() {
    override fun getPrimaryModule(project: Project): Module? {
        return WorkspaceUtil.getWorkspaceModule(project)
    }
}
