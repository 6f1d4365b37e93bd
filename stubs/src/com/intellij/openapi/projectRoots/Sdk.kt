// Stand-in for the IDE host: com.intellij.openapi.projectRoots (SDKs, the SDK table kept in the config folder).
package com.intellij.openapi.projectRoots

import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.RootProvider
import com.intellij.openapi.roots.impl.RootProviderBaseImpl
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import host.Host
import java.nio.file.Files

interface SdkTypeId {
  val name: String
}

interface SdkAdditionalData

/** An SDK of the table: a name, a home path, a type, a version and additional data. */
class SdkImpl(private var sdkName: String, private var home: String?, private val type: SdkTypeId,
              private var version: String?, private var data: SdkAdditionalData?) : UserDataHolderBase(), Sdk {
  override fun getName() = sdkName
  override fun getHomePath() = home
  override fun getSdkType() = type
  override fun getVersionString() = version
  override fun getHomeDirectory() = home?.let { LocalFileSystem.getInstance().findFileByPath(it) }
  /**
   * Roots are always empty here, while an IDE SDK lists its class and source roots.
   */
  override fun getRootProvider(): RootProvider = object : RootProviderBaseImpl() {
    override fun getUrls(rootType: OrderRootType) = emptyArray<String>()
    override fun getFiles(rootType: OrderRootType) = emptyArray<VirtualFile>()
  }
  override fun getSdkAdditionalData() = data
  override fun clone(): Any = SdkImpl(sdkName, home, type, version, data)
  override fun toString() = sdkName

  /**
   * Setters change this SDK at once, before commitChanges, while the IDE's modificator edits a
   * copy until commit; the root methods here do nothing.
   */
  override fun getSdkModificator(): SdkModificator = object : SdkModificator {
    override fun getName() = sdkName
    override fun setName(name: String) { sdkName = name }
    override fun getHomePath() = home
    override fun setHomePath(path: String?) { home = path }
    override fun getVersionString() = version
    override fun setVersionString(versionString: String?) { version = versionString }
    override fun getSdkAdditionalData() = data
    override fun setSdkAdditionalData(data: SdkAdditionalData?) { this@SdkImpl.data = data }
    override fun getRoots(rootType: OrderRootType) = VirtualFile.EMPTY_ARRAY
    override fun addRoot(root: VirtualFile, rootType: OrderRootType) {}
    override fun removeRoot(root: VirtualFile, rootType: OrderRootType) {}
    override fun removeRoots(rootType: OrderRootType) {}
    override fun removeAllRoots() {}
    override fun commitChanges() = ProjectJdkTable.getInstance().save()
    override fun isWritable() = true
  }
}

/** The SDK table: every interpreter the IDE knows, saved in `<config>/interpreters.txt` as name, home, type and version. */
open class ProjectJdkTable {
  private val sdks = mutableListOf<Sdk>()
  private val file get() = Host.configDir.resolve("interpreters.txt")
  /** Turns a saved line back into an SDK; the type's owner (the Python stand-in) sets it. */
  var factory: (name: String, home: String?, type: String, version: String?) -> Sdk? = { _, _, _, _ -> null }
  var loaded = false

  @Synchronized
  private fun ensureLoaded() {
    if (loaded) return
    loaded = true
    if (!Files.exists(file)) return
    for (line in Files.readAllLines(file)) {
      val p = line.split('\t')
      if (p.size < 4) continue
      factory(p[0], p[1].ifEmpty { null }, p[2], p[3].ifEmpty { null })?.let { sdks += it }
    }
  }

  @Synchronized
  fun getAllJdks(): Array<Sdk> { ensureLoaded(); return sdks.toTypedArray() }
  fun findJdk(name: String): Sdk? = getAllJdks().firstOrNull { it.getName() == name }

  @Synchronized
  fun addJdk(sdk: Sdk) { ensureLoaded(); if (sdks.none { it.getName() == sdk.getName() }) sdks += sdk; save() }

  @Synchronized
  fun save() {
    Files.createDirectories(file.parent)
    Files.write(file, sdks.map { listOf(it.getName(), it.getHomePath() ?: "", it.getSdkType().name, it.getVersionString() ?: "").joinToString("\t") })
  }

  companion object {
    @JvmStatic
    fun getInstance(): ProjectJdkTable = host.App.getService(ProjectJdkTable::class.java)
  }
}
