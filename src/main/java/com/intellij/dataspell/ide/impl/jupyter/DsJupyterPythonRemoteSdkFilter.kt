/*
 * Marks every SDK as supported for remote Jupyter Python connections, filtering none out.
 */
package com.intellij.dataspell.ide.impl.jupyter

import com.intellij.jupyter.py.connections.execution.JupyterPythonRemoteSdkFilter
import com.intellij.openapi.projectRoots.Sdk

class DsJupyterPythonRemoteSdkFilter : JupyterPythonRemoteSdkFilter {
  override fun sdkSupported(sdk: Sdk): Boolean = true
}
