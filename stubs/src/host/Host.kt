// Stand-in for the IDE host: the host's own machinery (output, user input, config folder, plug-in descriptor,
// service containers, extension points and the message bus). No import of the project names this package.
package host

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.messages.MessageBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.w3c.dom.Element
import java.io.BufferedReader
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import javax.xml.parsers.DocumentBuilderFactory

/** What the host prints and reads: every visible effect is one tagged line; answers come from the same input. */
object Host {
  /**
   * Host holds the process-wide streams, the config folder and the counting dispatchers. Plugin
   * reads the descriptor once, and each Container resolves services and extensions from it through
   * Creator, loading and saving persistent state with States. Unlike the platform, resolution is a
   * lazy lookup in one parsed descriptor, with no handling of depends entries or extension
   * ordering.
   */
  var out: PrintStream = System.out
  var input: BufferedReader = System.`in`.bufferedReader()
  var configDir: Path = Path.of(System.getProperty("user.home"), ".ds-ide")
  /** Tasks queued or running on the host's dispatchers; the host is idle when none are. */
  private val busy = java.util.concurrent.atomic.AtomicInteger()
  val default: CoroutineDispatcher = Counting(Dispatchers.Default)
  val io: CoroutineDispatcher = Counting(Dispatchers.IO)
  val scope = CoroutineScope(SupervisorJob() + default)
  /** A scope for one owner's work, a child of [scope]. */
  fun childScope() = CoroutineScope(SupervisorJob(scope.coroutineContext[Job]) + default)

  private class Counting(private val delegate: CoroutineDispatcher) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
      busy.incrementAndGet()
      delegate.dispatch(context, Runnable { try { block.run() } finally { busy.decrementAndGet() } })
    }
  }

  @Synchronized
  fun print(tag: String, text: String) {
    out.println("[$tag] ${text.replace("\n", "\\n")}")
    out.flush()
  }

  /** Reads the user's next answer; null at the end of input. */
  fun ask(): String? = input.readLine()?.trim()

  /** Waits until the work that the last command started on the host's dispatchers has finished. */
  fun drain() {
    val end = System.currentTimeMillis() + 120_000
    var idle = 0
    while (idle < 3 && System.currentTimeMillis() < end) {
      idle = if (busy.get() == 0) idle + 1 else 0
      Thread.sleep(10)
    }
  }
}

/** The plug-in descriptor, META-INF/plugin.xml, as the host reads it. */
object Plugin {
  class Ext(val ns: String, val tag: String, val attrs: Map<String, String>) {
    val name get() = "$ns.$tag"
    val implementation get() = attrs["implementation"] ?: attrs["implementationClass"] ?: attrs["instance"] ?: attrs["class"] ?: attrs["serviceImplementation"]
  }
  class ActionDef(val id: String, val className: String?, val text: String?, val children: MutableList<String>, val popup: Boolean)

  val extensions = mutableListOf<Ext>()
  val extensionPoints = mutableMapOf<String, String>()
  val appListeners = mutableListOf<Pair<String, String>>()
  val projectListeners = mutableListOf<Pair<String, String>>()
  val actions = linkedMapOf<String, ActionDef>()
  val groupParents = mutableListOf<Pair<String, String>>()
  private var loaded = false

  @Synchronized
  fun load() {
    if (loaded) return
    loaded = true
    val stream = Plugin::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml") ?: return
    val root = stream.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement }
    for (node in root.elements()) {
      when (node.tagName) {
        "extensionPoints" -> node.elements().forEach {
          // A point declared with name but no qualifiedName is prefixed with com.intellij here,
          // whereas the platform prefixes it with the declaring plug-in's id.
          extensionPoints[it.getAttribute("qualifiedName").ifEmpty { "com.intellij." + it.getAttribute("name") }] =
            it.getAttribute("interface").ifEmpty { it.getAttribute("beanClass") }
        }
        "extensions" -> {
          val ns = node.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" }
          node.elements().forEach { extensions += Ext(ns, it.tagName, it.attrs()) }
        }
        "applicationListeners" -> node.elements().forEach { appListeners += it.getAttribute("topic") to it.getAttribute("class") }
        "projectListeners" -> node.elements().forEach { projectListeners += it.getAttribute("topic") to it.getAttribute("class") }
        "actions" -> node.elements().forEach { readAction(it) }
      }
    }
  }

  private fun readAction(e: Element): String? {
    val id = e.getAttribute("id").ifEmpty { e.getAttribute("class").substringAfterLast('.') }
    when (e.tagName) {
      "action", "group" -> {
        val def = ActionDef(id, e.getAttribute("class").ifEmpty { null }, e.getAttribute("text").ifEmpty { null },
                            mutableListOf(), e.getAttribute("popup") == "true")
        actions[id] = def
        for (child in e.elements()) {
          when (child.tagName) {
            "add-to-group" -> groupParents += child.getAttribute("group-id") to id
            "reference" -> def.children += child.getAttribute("ref").ifEmpty { child.getAttribute("id") }
            "separator" -> def.children += "-"
            else -> readAction(child)?.let { def.children += it }
          }
        }
        return id
      }
      "reference" -> return e.getAttribute("ref").ifEmpty { e.getAttribute("id") }
      "separator" -> return "-"
    }
    return null
  }

  fun extensions(name: String): List<Ext> { load(); return extensions.filter { it.name == name } }

  private fun Element.elements(): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

  private fun Element.attrs(): Map<String, String> =
    (0 until attributes.length).associate { attributes.item(it).nodeName to attributes.item(it).nodeValue }
}

/** Creates classes the way the platform does: constructor injection of (Project), (CoroutineScope) or both. */
object Creator {
  fun <T> create(cls: Class<T>, project: Project?, scope: CoroutineScope? = null): T {
    // Kotlin objects
    cls.declaredFields.firstOrNull { it.name == "INSTANCE" && java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == cls }?.let {
      @Suppress("UNCHECKED_CAST")
      return it.get(null) as T
    }
    val ctors = cls.declaredConstructors.sortedByDescending { it.parameterCount }
    for (ctor in ctors) {
      val args = ctor.parameterTypes.map {
        when {
          Project::class.java.isAssignableFrom(it) -> project ?: return@map NO
          it == CoroutineScope::class.java -> scope ?: Host.childScope()
          else -> NO
        }
      }
      if (args.any { it === NO }) continue
      ctor.isAccessible = true
      try {
        @Suppress("UNCHECKED_CAST")
        return ctor.newInstance(*args.toTypedArray()) as T
      }
      catch (e: java.lang.reflect.InvocationTargetException) {
        throw e.targetException
      }
    }
    error("No constructor to create $cls")
  }

  fun <T> create(className: String, project: Project?): T {
    @Suppress("UNCHECKED_CAST")
    return create(Class.forName(className, true, Creator::class.java.classLoader), project) as T
  }

  private val NO = Any()
}

/** A service container with extensions, message bus and saved state: the application or a project. */
abstract class Container(val parent: Container?) : UserDataHolderBase(), ComponentManagerEx {
  private val services = ConcurrentHashMap<Class<*>, Any>()
  private val extensionCache = ConcurrentHashMap<String, List<Any>>()
  val disposables = mutableListOf<Disposable>()
  val containerScope = Host.childScope()
  override val messageBus: MessageBus = MessageBus(this)
  abstract val isProjectLevel: Boolean
  protected abstract fun stateFile(name: String, storage: String?): Path
  private val serviceTag get() = if (isProjectLevel) "projectService" else "applicationService"

  override fun <T> getService(serviceClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    services[serviceClass]?.let { return it as T }
    synchronized(this) {
      @Suppress("UNCHECKED_CAST")
      services[serviceClass]?.let { return it as T }
      val decl = Plugin.extensions("com.intellij.$serviceTag").firstOrNull {
        (it.attrs["serviceInterface"] ?: it.attrs["serviceImplementation"]) == serviceClass.name
      }
      val implClass = when {
        decl != null -> Class.forName(decl.attrs["serviceImplementation"], true, serviceClass.classLoader)
        serviceClass.getAnnotation(Service::class.java) != null ->
          if (isProjectLevel && serviceClass.getAnnotation(Service::class.java).value.none { it == Service.Level.PROJECT })
            return parent!!.getService(serviceClass)
          else serviceClass
        else -> defaultService(serviceClass)?.let { impl ->
          val projectLevel = impl.getAnnotation(ProjectLevel::class.java) != null || serviceClass.getAnnotation(ProjectLevel::class.java) != null
          if (projectLevel != isProjectLevel) {
            if (parent != null && !projectLevel) return parent.getService(serviceClass)
            null
          }
          else impl
        }
      }
      @Suppress("UNCHECKED_CAST")
      val instance = (if (implClass == null) null else Creator.create(implClass, this as? Project, containerScope)) as T ?: return null as T
      if (instance is PersistentStateComponent<*>) States.load(instance, this::stateFile)
      services[serviceClass] = instance as Any
      if (instance is Disposable) disposables += instance
      return instance
    }
  }

  /** The host's own implementation for a service that the plug-in does not register: a class `<Name>Impl` or the class itself. */
  private fun defaultService(serviceClass: Class<*>): Class<*>? {
    for (name in listOf(serviceClass.name + "Impl", "host." + serviceClass.simpleName + "Impl", serviceClass.name)) {
      val c = runCatching { Class.forName(name, true, serviceClass.classLoader) }.getOrNull() ?: continue
      if (!c.isInterface && !java.lang.reflect.Modifier.isAbstract(c.modifiers)) return c
    }
    return null
  }

  override suspend fun <T : Any> getServiceAsync(keyClass: Class<T>): T = getService(keyClass)

  /** Instances of the extensions registered under [name], created once per container. */
  fun extensions(name: String): List<Any> = extensionCache.getOrPut(name) {
    // Extensions keep descriptor order, without the sorting by an order attribute that the
    // platform applies.
    Plugin.extensions(name).mapNotNull { ext ->
      val impl = ext.implementation ?: return@mapNotNull null
      try {
        Creator.create<Any>(impl, this as? Project)
      }
      catch (e: ExtensionNotApplicableException) {
        null
      }
    }
  }

  open fun removeExtension(name: String, cls: Class<*>) {
    extensionCache[name] = extensions(name).filter { !cls.isInstance(it) }
  }

  fun saveState() {
    for (s in services.values) if (s is PersistentStateComponent<*>) States.save(s, this::stateFile)
  }

  override fun dispose() {
    saveState()
    disposables.reversed().forEach { runCatching { it.dispose() } }
    containerScope.cancel()
  }
}

/** Marks a host service class that lives in each project rather than in the application. */
@Target(AnnotationTarget.CLASS)
annotation class ProjectLevel

/** Saves and loads PersistentStateComponents as plain XML, one option per field. */
object States {
  /**
   * When the file is missing, nothing is loaded and noStateLoaded is never called, whereas the
   * platform calls noStateLoaded in that case.
   */
  fun <T : Any> load(component: PersistentStateComponent<T>, file: (String, String?) -> Path) {
    val ann = component.javaClass.getAnnotation(State::class.java) ?: return
    val path = file(ann.name, ann.storages.firstOrNull()?.value)
    if (!Files.exists(path)) return
    val state = component.getState() ?: return
    val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path.toFile()).documentElement
    val options = doc.getElementsByTagName("option")
    val values = (0 until options.length).map { options.item(it) as Element }.filter { it.parentNode == doc }
    for (field in fields(state.javaClass)) {
      val el = values.firstOrNull { it.getAttribute("name") == field.name } ?: continue
      field.isAccessible = true
      val type = field.type
      val text = el.getAttribute("value")
      field.set(state, when {
        Collection::class.java.isAssignableFrom(type) -> {
          val items = (0 until el.childNodes.length).map { el.childNodes.item(it) }.filterIsInstance<Element>().map { it.getAttribute("value") }
          if (Set::class.java.isAssignableFrom(type)) HashSet(items) else ArrayList(items)
        }
        !el.hasAttribute("value") -> null
        else -> parse(type, text)
      })
    }
    @Suppress("UNCHECKED_CAST")
    component.loadState(state as T)
  }

  /**
   * Every field is written, including fields equal to their defaults, and only a bare state
   * element is written, without the component wrapper that the platform's files use.
   */
  fun save(component: PersistentStateComponent<*>, file: (String, String?) -> Path) {
    val ann = component.javaClass.getAnnotation(State::class.java) ?: return
    val state = component.getState() ?: return
    val sb = StringBuilder("<state name=\"${ann.name}\">\n")
    for (field in fields(state.javaClass)) {
      field.isAccessible = true
      val v = field.get(state)
      when (v) {
        null -> sb.append("  <option name=\"${field.name}\"/>\n")
        is Collection<*> -> {
          sb.append("  <option name=\"${field.name}\">\n")
          v.forEach { sb.append("    <item value=\"${esc(it.toString())}\"/>\n") }
          sb.append("  </option>\n")
        }
        else -> sb.append("  <option name=\"${field.name}\" value=\"${esc(if (v is Enum<*>) v.name else v.toString())}\"/>\n")
      }
    }
    sb.append("</state>\n")
    val path = file(ann.name, ann.storages.firstOrNull()?.value)
    Files.createDirectories(path.parent)
    Files.writeString(path, sb)
  }

  /**
   * Every non-static field that is not Java-transient is serialized, private or not. The xmlb
   * annotations such as Transient, Attribute or OptionTag are ignored, though the platform's
   * serializer honors them.
   */
  fun fields(c: Class<*>): List<java.lang.reflect.Field> =
    generateSequence(c) { it.superclass }.takeWhile { it != Any::class.java && it != UserDataHolderBase::class.java }
      .flatMap { it.declaredFields.asSequence() }
      .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) && !java.lang.reflect.Modifier.isTransient(it.modifiers) }
      .toList()

  private fun esc(s: String) = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")

  fun parse(type: Class<*>, text: String): Any? = when (type) {
    String::class.java -> text
    Int::class.java, Integer::class.java -> text.toInt()
    Long::class.java, java.lang.Long::class.java -> text.toLong()
    Boolean::class.java, java.lang.Boolean::class.java -> text.toBoolean()
    Float::class.java -> text.toFloat()
    Double::class.java -> text.toDouble()
    else -> if (type.isEnum) type.enumConstants.first { (it as Enum<*>).name == text } else text
  }
}
