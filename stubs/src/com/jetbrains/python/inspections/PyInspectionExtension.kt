// Stand-in for the IDE host: what a plug-in may change in Python inspections (EP Pythonid.inspectionExtension).
package com.jetbrains.python.inspections

import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.PyFile

abstract class PyInspectionExtension {
  open fun overrideUnresolvedReferenceInspection(file: PsiFile): Boolean? = null
  open fun ignoreInterpreterWarnings(file: PyFile): Boolean = false
}
