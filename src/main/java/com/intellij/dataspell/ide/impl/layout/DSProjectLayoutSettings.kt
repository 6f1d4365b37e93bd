/*
 * Keeps the id of the last layout applied to a project, persisted under the given state name.
 * getState returns the instance itself, and loadState copies the saved bean's properties onto it.
 */
package com.intellij.dataspell.ide.impl.layout

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil

@Service(Service.Level.PROJECT)
@State(
  name = "PyCharmDSProjectLayout"
)
internal class DSProjectLayoutSettings : PersistentStateComponent<DSProjectLayoutSettings> {
  /**
   * Null until a layout has been applied and recorded; it is compared with the layout's id on each
   * project open.
   */
  var id: String? = null

  companion object {
    fun getSettings(project: Project): DSProjectLayoutSettings {
      return project.getService(DSProjectLayoutSettings::class.java)
    }
  }

  override fun getState(): DSProjectLayoutSettings {
    return this
  }

  override fun loadState(state: DSProjectLayoutSettings) {
    XmlSerializerUtil.copyBean(state, this)
  }
}
