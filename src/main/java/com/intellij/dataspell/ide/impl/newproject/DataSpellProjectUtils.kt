/*
 * Works out where the default workspace lives and opens a project at a given folder, creating one
 * when the folder is missing. The no-argument createOrOpenDefaultDataSpellProject joins the two,
 * passing trustExisting as true so that an existing default workspace is marked trusted before it
 * opens.
 */
package com.intellij.dataspell.ide.impl.newproject

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.platform.ide.diagnostic.startUpPerformanceReporter.FUSProjectHotStartUpMeasurer
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DataSpellProjectUtils {

    private val LOG: Logger = Logger.getInstance(DataSpellProjectUtils::class.java)

    fun getDefaultProjectPath(): Path {
        // When getProjectPath() equals the user-home project dir, the config path plus 'projects'
        // is used instead, so a config path of '/cfg' gives '/cfg/projects/workspace'.
        val projectPath = ProjectUtil.getProjectPath().takeIf { it != ProjectUtil.getUserHomeProjectDir() }
            ?: PathManager.getConfigPath() + File.separator + "projects"

        val locationString = OSAgnosticPathUtil.expandUserHome(projectPath)
        return Paths.get(locationString, "workspace")
    }

    suspend fun createOrOpenDefaultDataSpellProject(location: Path, trustExisting: Boolean) {
        // An existing folder is opened asynchronously as it stands, and only a missing one is
        // created as a new project.
        if (Files.exists(location)) {
            LOG.debug("Project already exists, opening it at $location")
            if (trustExisting) {
                TrustedProjects.setProjectTrusted(location, true)
            }
            ProjectManagerEx.getInstanceEx().openProjectAsync(location, OpenProjectTask.build())
            return
        }

        LOG.info("Creating a project for DataSpell at $location")
        // Creation runs on the EDT inside the startup measurer's project context, and the project
        // is named after the last path segment, such as 'workspace'.
        withContext(Dispatchers.EDT) {
            FUSProjectHotStartUpMeasurer.withProjectContextElement(location) {
                ProjectUtil.openOrCreateProject(location.fileName.toString(), location)
            }
        }
    }

    suspend fun createOrOpenDefaultDataSpellProject() {
        createOrOpenDefaultDataSpellProject(getDefaultProjectPath(), true)
    }
}
