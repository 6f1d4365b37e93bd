// Stand-in for the IDE host: the tables open in a project.
package com.intellij.scientific.tables

import com.intellij.openapi.project.Project
import com.intellij.scientific.tables.api.DSTableCommandExecutor
import com.intellij.scientific.tables.api.DSTableOutputData
import com.intellij.scientific.tables.api.DataId
import com.intellij.scientific.tables.editor.DSTableEditorPanelInfo
import host.Host
import java.util.concurrent.ConcurrentHashMap

@host.ProjectLevel
class DSTableDataManager {
  val tables = ConcurrentHashMap<DataId, DSTableOutputData>()

  fun addNewTableData(project: Project, executor: DSTableCommandExecutor, data: DSTableOutputData, panelInfo: DSTableEditorPanelInfo, inPopup: Boolean): DataId =
    synchronized(this) { DataId((tables.keys.maxOfOrNull { it.id } ?: 0) + 1).also { tables[it] = data } }.also { Host.print("table", "registered ${data.title}") }

  fun removeData(id: DataId) {
    tables.remove(id)?.let { Host.print("table", "removed ${it.title}") }
  }

  companion object {
    fun getInstance(project: Project): DSTableDataManager = project.getService(DSTableDataManager::class.java)
  }
}
