/*
 * A single shared Sdk whose queries read through to whatever SDK is stored in workspaceSdk at call
 * time. When none is stored it falls back to a "no interpreter" name, the Python SDK type and an
 * empty root provider. Because every getter reads the field on each call, changing it takes effect
 * at once without rebuilding anything.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkAdditionalData
import com.intellij.openapi.projectRoots.SdkModificator
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.RootProvider
import com.intellij.openapi.roots.impl.RootProviderBaseImpl
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PyBundle
import com.jetbrains.python.sdk.PythonSdkType

internal object WorkspaceInheritedSdk : UserDataHolderBase(), Sdk, PyProjectInheritedSdk {

  /**
   * Cloning is refused, so this object stays the only instance.
   */
  override fun clone(): WorkspaceInheritedSdk = throw CloneNotSupportedException()
  /**
   * Mutable state on a shared instance: setting it changes what every holder of it sees.
   */
  var workspaceSdk: Sdk? = null

  /**
   * The stored SDK's name is wrapped in a workspace message. A missing SDK, or one with a null
   * name, gives the no-interpreter text.
   */
  override fun getName(): String = workspaceSdk?.name?.let {
    DataSpellIdeImplBundle.message("configure.sdk.workspace.with.details.text", it)
  } ?: PyBundle.message("python.sdk.there.is.no.interpreter")

  override fun getHomePath(): String? = workspaceSdk?.homePath

  /**
   * Falls back to the Python SDK type, so callers always get a non-null type.
   */
  override fun getSdkType(): SdkTypeId = workspaceSdk?.sdkType ?: PythonSdkType.getInstance()

  override fun getVersionString(): String? = workspaceSdk?.versionString

  override fun getHomeDirectory(): VirtualFile? = workspaceSdk?.homeDirectory

  /**
   * With no stored SDK, a new empty provider is built on each call, with no URLs or files for any
   * root type.
   */
  override fun getRootProvider(): RootProvider = workspaceSdk?.rootProvider ?: object : RootProviderBaseImpl() {
    override fun getUrls(rootType: OrderRootType): Array<String> = emptyArray()
    override fun getFiles(rootType: OrderRootType): Array<VirtualFile> = emptyArray()
  }

  /**
   * The lambda yields the stored SDK only when that object itself implements SdkModificator,
   * otherwise null, and the field is read only when the lambda runs.
   */
  override fun getSdkModificator(): SdkModificator = DelegateSdkModificator { workspaceSdk as? SdkModificator }

  override fun getSdkAdditionalData(): SdkAdditionalData? = workspaceSdk?.sdkAdditionalData
}
