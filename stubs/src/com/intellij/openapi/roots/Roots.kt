// Stand-in for the IDE host: com.intellij.openapi.roots (content roots and SDKs of modules and projects).
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import host.ModuleImpl
import host.ProjectImpl
import java.util.EventObject
import java.util.function.Consumer

class OrderRootType

interface RootProvider {
  fun getUrls(rootType: OrderRootType): Array<String>
  fun getFiles(rootType: OrderRootType): Array<VirtualFile>
}

class ModuleRootEvent(source: Any) : EventObject(source)

interface ModuleRootListener {
  fun rootsChanged(event: ModuleRootEvent) {}

  companion object {
    @JvmField
    val TOPIC = Topic("module roots changes", ModuleRootListener::class.java)
  }
}

class ContentEntry(val url: String) {
  internal val path get() = url.removePrefix("file://")
  val file: VirtualFile? get() = LocalFileSystem.getInstance().findFileByPath(path)
}

/** A copy of a module's roots and SDK; commit() writes it back. */
class ModifiableRootModel internal constructor(private val module: ModuleImpl) {
  private val entries = module.roots.map { ContentEntry("file://$it") }.toMutableList()
  private var sdkName = module.sdkName
  private var inherited = module.sdkInherited
  val contentEntries: Array<ContentEntry> get() = entries.toTypedArray()
  fun addContentEntry(file: VirtualFile): ContentEntry = ContentEntry(file.url).also { entries += it }
  fun removeContentEntry(entry: ContentEntry) { entries.remove(entry) }
  fun setSdk(sdk: Sdk?) { sdkName = sdk?.getName(); inherited = false }
  fun inheritSdk() { inherited = true; sdkName = null }
  fun commit() = module.update { it.roots.clear(); it.roots += entries.map { e -> e.path }; it.sdkName = sdkName; it.sdkInherited = inherited }
}

object ModuleRootModificationUtil {
  @JvmStatic
  fun updateModel(module: Module, task: Consumer<ModifiableRootModel>) {
    val model = ModuleRootManager.getInstance(module).getModifiableModel()
    task.accept(model)
    model.commit()
  }

  @JvmStatic
  fun setSdkInherited(module: Module) = updateModel(module) { it.inheritSdk() }

  @JvmStatic
  fun setModuleSdk(module: Module, sdk: Sdk?) = updateModel(module) { it.setSdk(sdk) }
}

abstract class ProjectRootManager {
  abstract val contentRoots: Array<VirtualFile>
  abstract var projectSdk: Sdk?
  abstract val fileIndex: ProjectFileIndex

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectRootManager = (project as ProjectImpl).rootManager
  }
}

/** Which module and content root a file lies in. */
open class ProjectFileIndex(private val project: Project) {
  private fun roots(): List<Pair<Module, VirtualFile>> =
    ModuleManager.getInstance(project).modules.flatMap { m -> ModuleRootManager.getInstance(m).contentRoots.map { m to it } }

  /**
   * The deepest content root holding the file wins, so a nested root resolves to its own module;
   * excluded folders count as content here, while the IDE leaves them out.
   */
  private fun innermost(file: VirtualFile) = roots().filter { VfsUtilCore.isAncestor(it.second, file, false) }.maxByOrNull { it.second.path.length }

  fun getContentRootForFile(file: VirtualFile): VirtualFile? = innermost(file)?.second
  fun getModuleForFile(file: VirtualFile): Module? = innermost(file)?.first
  fun isInContent(file: VirtualFile): Boolean = innermost(file) != null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectFileIndex = ProjectRootManager.getInstance(project).fileIndex
  }
}
