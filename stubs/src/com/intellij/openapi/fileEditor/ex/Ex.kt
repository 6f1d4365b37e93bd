// Stand-in for the IDE host: com.intellij.openapi.fileEditor.ex.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.FileEditor

data class FileEditorWithProvider(val fileEditor: FileEditor)
