// Stand-in for the IDE host: the application, projects and modules, with the modules, content roots and
// interpreters of a project kept in PATH/.idea/host-project.txt (the stand-in's own plain format).
package host

import com.intellij.openapi.application.Application
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The application and each ProjectImpl are containers from Host.kt. A project's modules and
 * interpreter names live in memory, and loadModel fills them once from the model file. Every later
 * change goes through rootsChanged, which rewrites that file before telling listeners.
 */
object App : Container(null), Application {
  override val isProjectLevel = false
  /**
   * Headless only when the host.headless system property is exactly true, rather than being
   * decided at startup as in the IDE.
   */
  override val isHeadlessEnvironment: Boolean get() = System.getProperty("host.headless") == "true"
  override fun stateFile(name: String, storage: String?): Path = Host.configDir.resolve(storage ?: "$name.xml")

  val projects = CopyOnWriteArrayList<ProjectImpl>()
  fun openProjects(): List<ProjectImpl> = projects.toList()

  /** Extensions of the platform itself, registered by the host rather than by the plug-in. */
  private val builtins = mutableMapOf<String, MutableList<Any>>()
  fun builtinExtensions(name: String): List<Any> = builtins[name].orEmpty()
  fun registerBuiltin(name: String, extension: Any) { builtins.getOrPut(name) { mutableListOf() } += extension }

  override fun removeExtension(name: String, cls: Class<*>) {
    builtins[name]?.removeIf { cls.isInstance(it) }
    super.removeExtension(name, cls)
  }
}

class ProjectImpl(override val name: String, override val basePath: String, private val isDefaultProject: Boolean = false) : Container(App), Project {
  override val isProjectLevel = true
  val dir: Path = Path.of(basePath)
  private val stateDir = Host.configDir.resolve("project-state").resolve(basePath.replace(Regex("[^A-Za-z0-9._-]"), "_"))
  override fun stateFile(name: String, storage: String?): Path = stateDir.resolve(storage ?: "$name.xml")

  val modules = CopyOnWriteArrayList<ModuleImpl>()
  var projectSdkName: String? = null
  val rootManager = ProjectRoots(this)
  private val modelFile get() = dir.resolve(".idea/host-project.txt")

  fun loadModel() {
    if (isDefaultProject) return
    if (!Files.exists(modelFile)) {
      modules += ModuleImpl(name, this, "$basePath/.idea/$name.iml", mutableListOf(basePath), null, true)
      return
    }
    for (line in Files.readAllLines(modelFile)) {
      val p = line.split('\t')
      when (p[0]) {
        "sdk" -> projectSdkName = p.getOrNull(1)?.ifEmpty { null }
        "module" -> modules += ModuleImpl(p[1], this, p[2], p[5].split('|').filter { it.isNotEmpty() }.toMutableList(),
                                          p[3].ifEmpty { null }, p[4] == "1")
      }
    }
  }

  fun saveModel() {
    if (isDefaultProject) return
    Files.createDirectories(modelFile.parent)
    Files.write(modelFile, listOf("sdk\t${projectSdkName ?: ""}") + modules.map {
      listOf("module", it.name, it.moduleFilePath, it.sdkName ?: "", if (it.sdkInherited) "1" else "0", it.roots.joinToString("|")).joinToString("\t")
    })
  }

  fun rootsChanged() {
    saveModel()
    // Only rootsChanged is published. The IDE sends beforeRootsChange first, so a listener of that
    // method hears nothing from this host.
    messageBus.syncPublisher(ModuleRootListener.TOPIC).rootsChanged(ModuleRootEvent(this))
  }

  fun newModule(name: String, moduleFilePath: String, root: String): ModuleImpl =
    ModuleImpl(name, this, moduleFilePath, mutableListOf(root), null, false).also { modules += it; rootsChanged() }

  fun removeModule(module: Module) {
    modules.remove(module)
    rootsChanged()
  }

  override fun toString() = "Project '$name' $basePath"
}

class ModuleImpl(override val name: String, override val project: ProjectImpl, override val moduleFilePath: String,
                 val roots: MutableList<String>, var sdkName: String?, var sdkInherited: Boolean) : UserDataHolderBase(), Module {
  val rootManager = ModuleRoots(this)

  fun update(change: (ModuleImpl) -> Unit) {
    change(this)
    project.rootsChanged()
  }

  override fun toString() = "Module '$name'"
}

class ModuleRoots(val owner: ModuleImpl) : ModuleRootManager() {
  override fun getContentRoots(): Array<VirtualFile> = owner.roots.mapNotNull { LocalFileSystem.getInstance().findFileByPath(it) }.toTypedArray()
  override fun isSdkInherited() = owner.sdkInherited
  override fun getSdk(): Sdk? =
    if (owner.sdkInherited) ProjectRootManager.getInstance(owner.project).projectSdk
    else owner.sdkName?.let { ProjectJdkTable.getInstance().findJdk(it) }
  override fun getModifiableModel() = ModifiableRootModel(owner)
}

class ProjectRoots(private val project: ProjectImpl) : ProjectRootManager() {
  override val contentRoots: Array<VirtualFile>
    get() = project.modules.flatMap { ModuleRootManager.getInstance(it).contentRoots.asList() }.toTypedArray()
  override var projectSdk: Sdk?
    get() = project.projectSdkName?.let { ProjectJdkTable.getInstance().findJdk(it) }
    set(value) { project.projectSdkName = value?.getName(); project.rootsChanged() }
  override val fileIndex = ProjectFileIndex(project)
}

@ProjectLevel
class ModuleManagerImpl(private val project: Project) : ModuleManager() {
  override val modules: Array<Module> get() = (project as ProjectImpl).modules.toTypedArray()
  override fun findModuleByName(name: String): Module? = modules.firstOrNull { it.name == name }
}
