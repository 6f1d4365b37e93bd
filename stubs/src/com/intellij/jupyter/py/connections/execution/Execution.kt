// Stand-in for the IDE host: which interpreters a remote Jupyter connection may use.
package com.intellij.jupyter.py.connections.execution

import com.intellij.openapi.projectRoots.Sdk

interface JupyterPythonRemoteSdkFilter {
  fun sdkSupported(sdk: Sdk): Boolean
}
