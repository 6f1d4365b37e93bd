// Stand-in for the IDE host: the base of root providers.
package com.intellij.openapi.roots.impl

import com.intellij.openapi.roots.RootProvider

abstract class RootProviderBaseImpl : RootProvider
