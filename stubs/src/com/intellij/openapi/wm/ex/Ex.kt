// Stand-in for the IDE host: com.intellij.openapi.wm.ex.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager

abstract class ToolWindowManagerEx : ToolWindowManager() {
  companion object {
    @JvmStatic
    fun getInstanceEx(project: Project): ToolWindowManagerEx = ToolWindowManager.getInstance(project) as ToolWindowManagerEx
  }
}
