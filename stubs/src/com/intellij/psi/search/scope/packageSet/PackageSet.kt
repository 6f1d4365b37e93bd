// Stand-in for the IDE host: named scopes and the filters that hide some of them.
package com.intellij.psi.search.scope.packageSet

open class NamedScope(val name: String)

interface CustomScopesFilter {
  fun excludeScope(scope: NamedScope): Boolean
}
