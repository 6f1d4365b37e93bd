// Stand-in for the IDE host: kinds of Jupyter connection configuration.
package com.intellij.jupyter.core.jupyter.connections.settings.config

interface JupyterConnectionConfig {
  val id: String
}

class JupyterManagedServerConfig(override val id: String = "managed") : JupyterConnectionConfig
