// Stand-in for the IDE host: com.intellij.toolWindow (the default tool window layout and its extensions).
package com.intellij.toolWindow

/** The default layout: for each side, its tool windows in order. */
class DefaultToolWindowLayoutBuilder {
  class Entry(val id: String) {
    var visible = false
    var split = false
    var weight = 0.33f

    override fun toString() = "$id(visible=$visible,split=$split,weight=$weight)"
  }

  inner class Side(val name: String) {
    val entries = mutableListOf<Entry>()

    /** Updates [id]'s entry here, moving it from another side or adding it. */
    fun addOrUpdate(id: String, block: Entry.() -> Unit = {}) {
      val entry = sides.firstNotNullOfOrNull { side -> side.entries.firstOrNull { it.id == id }?.also { if (side !== this) side.entries -= it } }
                  ?: Entry(id)
      if (entry !in entries) entries += entry
      entry.block()
    }
  }

  val left = Side("left")
  val bottom = Side("bottom")
  val right = Side("right")
  val sides get() = listOf(left, bottom, right)

  fun removeAll(predicate: (Entry) -> Boolean) = sides.forEach { it.entries.removeAll(predicate) }
}

interface DefaultToolWindowLayoutExtension {
  fun buildV1Layout(builder: DefaultToolWindowLayoutBuilder)
  fun buildV2Layout(builder: DefaultToolWindowLayoutBuilder)
}
