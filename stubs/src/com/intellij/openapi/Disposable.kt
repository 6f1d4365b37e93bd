// Stand-in for the IDE host: the platform's Disposable.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}
