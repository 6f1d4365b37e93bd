// Stand-in for the IDE host: an editable copy of the SDK table; apply() commits the SDKs added to it.
package com.intellij.openapi.roots.ui.configuration.projectRoot

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk

class ProjectSdksModel {
  private val list = mutableListOf<Sdk>()
  val sdks: Array<Sdk> get() = list.toTypedArray()

  fun reset(project: Project?) {
    list.clear()
    list += ProjectJdkTable.getInstance().getAllJdks()
  }

  fun findSdk(name: String): Sdk? = list.firstOrNull { it.name == name }
  fun findSdk(sdk: Sdk?): Sdk? = sdk?.let { s -> list.firstOrNull { it === s } ?: findSdk(s.name) }
  fun addSdk(sdk: Sdk) { list += sdk }
  fun apply() = list.forEach { ProjectJdkTable.getInstance().addJdk(it) }
}
