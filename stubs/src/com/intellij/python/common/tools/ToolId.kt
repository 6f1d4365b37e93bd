// Stand-in for the IDE host: the id of a Python tool (e.g. a configurator).
package com.intellij.python.common.tools

class ToolId(id: String)
