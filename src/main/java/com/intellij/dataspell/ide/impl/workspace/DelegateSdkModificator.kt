/*
 * An SdkModificator that forwards each call to whatever modificator the supplied function returns
 * at that moment. The function runs again on every call, so the target can change between calls.
 * When it yields null, setters and `commitChanges` do nothing, and getters fall back to defaults.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.projectRoots.SdkAdditionalData
import com.intellij.openapi.projectRoots.SdkModificator
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.vfs.VirtualFile

/**
 * `delegate` is evaluated per call and is never cached, so a null result affects only that one
 * call.
 */
internal class DelegateSdkModificator(
  private val delegate: () -> SdkModificator?,
): SdkModificator {
  /**
   * With no delegate, the name and home path read as empty strings and the version and additional
   * data read as null.
   */
  override fun getName(): String = this.delegate()?.name ?: ""

  override fun setName(name: String) {
    this.delegate()?.setName(name)
  }

  override fun getHomePath(): String = this.delegate()?.homePath ?: ""

  override fun setHomePath(path: String?) {
    this.delegate()?.setHomePath(path)
  }

  override fun getVersionString(): String? = this.delegate()?.versionString

  override fun setVersionString(versionString: String?) {
    this.delegate()?.setVersionString(versionString)
  }

  override fun getSdkAdditionalData(): SdkAdditionalData? = this.delegate()?.sdkAdditionalData

  override fun setSdkAdditionalData(data: SdkAdditionalData?) {
    this.delegate()?.setSdkAdditionalData(data)
  }

  /**
   * With no delegate, `getRoots` returns the shared empty array rather than null.
   */
  override fun getRoots(rootType: OrderRootType): Array<VirtualFile> {
    return this.delegate()?.getRoots(rootType) ?: VirtualFile.EMPTY_ARRAY
  }

  override fun addRoot(root: VirtualFile, rootType: OrderRootType) {
    this.delegate()?.addRoot(root, rootType)
  }

  override fun removeRoot(root: VirtualFile, rootType: OrderRootType) {
    this.delegate()?.removeRoot(root, rootType)
  }

  override fun removeRoots(rootType: OrderRootType) {
    this.delegate()?.removeRoots(rootType)
  }

  override fun removeAllRoots() {
    this.delegate()?.removeAllRoots()
  }

  override fun commitChanges() {
    this.delegate()?.commitChanges()
  }

  /**
   * With no delegate, the modificator reports itself as not writable.
   */
  override fun isWritable(): Boolean {
    return this.delegate()?.isWritable ?: false
  }
}
