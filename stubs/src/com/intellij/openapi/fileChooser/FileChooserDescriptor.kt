// Stand-in for the IDE host: what a file chooser may choose, and the usual descriptors.
package com.intellij.openapi.fileChooser

class FileChooserDescriptor(val isChooseFiles: Boolean, val isChooseFolders: Boolean) {
  var title: String? = null

  fun withTitle(title: String?) = apply { this.title = title }
}

object FileChooserDescriptorFactory {
  @JvmStatic
  fun createSingleFolderDescriptor() = FileChooserDescriptor(false, true)

  @JvmStatic
  fun singleDir() = FileChooserDescriptor(false, true)
}
