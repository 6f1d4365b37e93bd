/*
 * Application-wide settings that the IDE persists to ds-settings.xml: fields marked @Attribute are
 * written as XML attributes and the tool-window set as a collection. getState hands over this same
 * instance, and loadState copies the fields of a deserialized copy into it, so callers of
 * getInstance always hold one live object whose changes get saved.
 */
package com.intellij.dataspell.ide.impl.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.XmlSerializerUtil
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.XCollection
import com.jetbrains.python.console.DescriptorType

@State(name = "DSSettings", storages = [Storage("ds-settings.xml")])
internal class DSSettings : PersistentStateComponent<DSSettings>, Cloneable {

  @Attribute
  var suggestFeedbackAfter = 0L

  @Attribute
  var doNotShowTipsConfigured = false

  @Attribute
  var doNotFoldImportsConfigured = false

  @Attribute
  var pyFileDescriptorDefault = DescriptorType.NEW

  @Attribute
  var initialLayoutVersion = -1

  @XCollection
  var automaticallyShownToolwindows: HashSet<String> = HashSet()

  override fun getState() = this

  override fun loadState(state: DSSettings) {
    // copyBean overwrites this instance's fields rather than replacing the service, so references
    // obtained earlier from getInstance stay valid.
    XmlSerializerUtil.copyBean(state, this)
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares the same automaticallyShownToolwindows
   * set.
   */
  public override fun clone(): Any = super.clone()

  companion object {
    fun getInstance(): DSSettings =
      ApplicationManager.getApplication().getService(DSSettings::class.java)
  }
}
