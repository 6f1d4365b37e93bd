// Stand-in for the IDE host: com.intellij.util.text.
package com.intellij.util.text

/** Cuts the middle of a string longer than [maxLength], keeping its start and end around an ellipsis. */
fun String.trimMiddle(maxLength: Int): String {
  if (length <= maxLength) return this
  val keep = maxLength - 1
  val head = (keep + 1) / 2
  return substring(0, head) + "\u2026" + substring(length - (keep - head))
}
