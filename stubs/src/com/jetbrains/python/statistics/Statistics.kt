// Stand-in for the IDE host: the modules of a project as the Python plugin lists them.
package com.jetbrains.python.statistics

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

fun getModules(project: Project): List<Module> = ModuleManager.getInstance(project).modules.toList()

@JvmName("projectModules")
fun Project.getModules(): List<Module> = getModules(this)
