// Stand-in for the IDE host: the descriptors of folder choosers (their title).
package com.intellij.openapi.fileChooser

class FileChooserDescriptor {
  var title: String? = null

  fun withTitle(title: String?) = apply { this.title = title }
}

object FileChooserDescriptorFactory {
  @JvmStatic
  fun createSingleFolderDescriptor() = FileChooserDescriptor()

  @JvmStatic
  fun singleDir() = FileChooserDescriptor()
}
