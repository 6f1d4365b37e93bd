// Stand-in for the IDE host: conda commands, requests for new environments and the conda flavor of an SDK.
package com.jetbrains.python.sdk.flavors.conda

import com.intellij.execution.target.FullPathOnTarget
import com.intellij.openapi.project.Project

sealed class NewCondaEnvRequest {
  class EmptyNamedEnv(val langLevel: String, val envName: String) : NewCondaEnvRequest()
}

class PyCondaCommand(val fullCondaPathOnTarget: FullPathOnTarget, targetConfig: Any?, project: Project?)

/** Marks an SDK as a conda environment's python. */
class PyCondaFlavorData
