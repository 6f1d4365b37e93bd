// Stand-in for the IDE host: the id of a Python tool (e.g. a configurator).
package com.intellij.python.common.tools

data class ToolId(val id: String)
