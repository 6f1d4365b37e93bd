// Stand-in for the IDE host: what builds the debugger's value trees.
package com.intellij.xdebugger.impl.evaluate.quick

import com.intellij.openapi.project.Project

class XDebuggerTreeCreator(project: Project)
