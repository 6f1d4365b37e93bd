// Stand-in for the IDE host: com.intellij.openapi.util.text (HTML building, string helpers).
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic
  fun splitByLines(text: String): Array<String> = text.split("\r\n", "\n", "\r").filter { it.isNotEmpty() }.toTypedArray()

  @JvmStatic
  fun escapeXmlEntities(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

open class HtmlChunk internal constructor(private val html: String) {
  class Element internal constructor(private val tag: String, private val attrs: String, private val body: String) :
    HtmlChunk("<$tag$attrs>$body</$tag>") {
    /**
     * An attribute set twice is written twice in this stub; IntelliJ's Element keeps attributes in
     * a map, so the later value replaces the earlier.
     */
    fun attr(name: String, value: String) = Element(tag, "$attrs $name=\"${StringUtil.escapeXmlEntities(value)}\"", body)
    fun addText(text: String) = Element(tag, attrs, body + StringUtil.escapeXmlEntities(text))
    fun child(chunk: HtmlChunk) = Element(tag, attrs, body + chunk)
    fun wrapWith(tag: String) = tag(tag).child(this)
  }

  override fun toString() = html

  companion object {
    @JvmStatic fun text(text: String) = HtmlChunk(StringUtil.escapeXmlEntities(text))
    @JvmStatic fun raw(html: String) = HtmlChunk(html)
    @JvmStatic fun nbsp() = HtmlChunk("&nbsp;")
    @JvmStatic fun tag(tag: String) = Element(tag, "", "")
  }
}

class HtmlBuilder {
  private val sb = StringBuilder()
  fun append(chunk: HtmlChunk) = apply { sb.append(chunk) }
  fun append(text: String) = apply { sb.append(StringUtil.escapeXmlEntities(text)) }
  fun appendRaw(html: String) = apply { sb.append(html) }
  fun wrapWith(tag: String) = HtmlChunk.tag(tag).child(HtmlChunk.raw(sb.toString()))
  override fun toString() = sb.toString()
}
