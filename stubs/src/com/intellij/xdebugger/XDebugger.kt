// Stand-in for the IDE host: a debug session and a place in a source file.
package com.intellij.xdebugger

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class XDebugSession(val project: Project)

class XSourcePosition(val file: VirtualFile)
