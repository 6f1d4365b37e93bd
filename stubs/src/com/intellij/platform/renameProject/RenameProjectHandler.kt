// Stand-in for the IDE host: the handler that renames a project.
package com.intellij.platform.renameProject

import com.intellij.refactoring.rename.RenameHandler

class RenameProjectHandler : RenameHandler
