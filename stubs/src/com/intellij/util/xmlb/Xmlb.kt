// Stand-in for the IDE host: com.intellij.util.xmlb (bean copying for persistent state).
package com.intellij.util.xmlb

import host.States

object XmlSerializerUtil {
  /** Copies every field of [from] into [to]. */
  @JvmStatic
  fun <T : Any> copyBean(from: T, to: T) {
    if (from === to) return
    for (field in States.fields(from.javaClass)) {
      field.isAccessible = true
      field.set(to, field.get(from))
    }
  }
}
