/*
 * Extension point through which implementations offer an optional promotion panel for a project,
 * registered under the name held in the companion object.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import javax.swing.JPanel
import kotlin.jvm.JvmField
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DsWorkspacePromoter {
  companion object {
    @JvmField
    val DS_WORKSPACE_PROMOTER_EP = ExtensionPointName<DsWorkspacePromoter>("com.jetbrains.ds.workspace.dsWorkspacePromoter")
  }

  /**
   * May return null when there is no panel for this project.
   */
  fun getPromotionPanel(project: Project): JPanel?
}
