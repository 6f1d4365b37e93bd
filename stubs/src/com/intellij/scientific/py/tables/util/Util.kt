// Stand-in for the IDE host: which Python values the table view can show.
package com.intellij.scientific.py.tables.util

import com.intellij.scientific.tables.api.DSTableDataType
import com.jetbrains.python.debugger.PyDebugValue

fun PyDebugValue.getDSTableDataType(): DSTableDataType? = DSTableDataType.entries.firstOrNull { it.pyType == type }
