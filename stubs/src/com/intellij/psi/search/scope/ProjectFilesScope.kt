// Stand-in for the IDE host: the scope of the project's files.
package com.intellij.psi.search.scope

import com.intellij.psi.search.scope.packageSet.NamedScope

class ProjectFilesScope : NamedScope("Project Files")
