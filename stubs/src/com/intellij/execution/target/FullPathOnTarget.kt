// Stand-in for the IDE host: a path on the machine a command runs on (here always this one).
package com.intellij.execution.target

data class FullPathOnTarget(val path: String)
