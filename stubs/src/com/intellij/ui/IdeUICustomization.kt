// Stand-in for the IDE host: the product's texts for the UI.
package com.intellij.ui

import com.intellij.openapi.project.Project
import host.App

open class IdeUICustomization {
  open fun getProjectViewTitle(project: Project): String = "Project"

  companion object {
    fun getInstance(): IdeUICustomization = App.getService(IdeUICustomization::class.java)
  }
}
