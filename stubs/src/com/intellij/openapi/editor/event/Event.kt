// Stand-in for the IDE host: com.intellij.openapi.editor.event (editor creation events).
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Editor

class EditorFactoryEvent(val editor: Editor)

interface EditorFactoryListener {
  fun editorCreated(event: EditorFactoryEvent) {}
}
