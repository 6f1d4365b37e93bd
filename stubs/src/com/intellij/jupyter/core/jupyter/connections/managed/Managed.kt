// Stand-in for the IDE host: managed Jupyter servers and the folders they run in.
package com.intellij.jupyter.core.jupyter.connections.managed

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import java.net.URI
import java.nio.file.Path

class JupyterRuntimeManagedServerInfo(configId: String, module: Module, val workingDirectory: String?, val displayName: String)

/** The servers running in a project, by notebook path; each has a working folder and a local URI. */
@host.ProjectLevel
class JupyterRunningServersDirectoryMapper(private val project: Project) {
  private val servers = LinkedHashMap<String, Pair<Path, URI>>()
  val serversByDirectory: Map<Path, URI> @Synchronized get() = servers.values.toMap()

  /** Records (or with null [dir] removes) the server of [notebook]; returns its URI, telling the listeners what changed. */
  fun update(notebook: String, dir: Path?): URI? {
    val old = serversByDirectory.keys
    val uri = synchronized(this) {
      if (dir == null) servers.remove(notebook)?.second
      else URI("http://localhost:${(8888..9999).first { p -> servers.values.none { it.second.port == p } }}/").also { servers[notebook] = dir to it }
    }
    project.messageBus.syncPublisher(Listener.TOPIC).connectionParametersByDirectoryChanged(old, serversByDirectory.keys)
    return uri
  }

  interface Listener {
    fun connectionParametersByDirectoryChanged(old: Set<Path>, new: Set<Path>)

    companion object {
      val TOPIC = Topic("Jupyter running servers", Listener::class.java)
    }
  }

  companion object {
    fun instance(project: Project): JupyterRunningServersDirectoryMapper = project.getService(JupyterRunningServersDirectoryMapper::class.java)
  }
}
