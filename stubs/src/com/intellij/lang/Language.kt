// Stand-in for the IDE host: com.intellij.lang (languages, known by their id).
package com.intellij.lang

open class Language protected constructor(val id: String) {
  override fun toString() = id
}
