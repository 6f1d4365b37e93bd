// Stand-in for the IDE host: the Python file icon.
package com.jetbrains.python.parser.icons

import host.NamedIcon
import javax.swing.Icon

object PythonParserIcons {
  val PythonFile: Icon = NamedIcon("python/pythonFile.svg")
}
