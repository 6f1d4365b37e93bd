// Stand-in for the IDE host: com.intellij.codeInsight.daemon.impl (which editors are active).
package com.intellij.codeInsight.daemon.impl

import com.intellij.openapi.editor.Editor
import com.intellij.util.messages.Topic

interface EditorTrackerListener {
  fun activeEditorsChanged(activeEditors: List<Editor?>)

  companion object {
    val TOPIC = Topic(EditorTrackerListener::class.java)
  }
}
