package com.intellij.dataspell.ide.impl.layout

import com.intellij.openapi.project.Project

/**
 * A tool-window arrangement applied once per project; the stored id tells whether it was applied.
 */
interface DSProjectLayout {
  val id: String

  fun apply(project: Project)
}
