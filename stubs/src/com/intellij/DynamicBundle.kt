// Stand-in for the IDE host: a message bundle read from the class path.
package com.intellij

import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

open class DynamicBundle(private val owner: Class<*>, private val path: String) {
  private val bundle by lazy { ResourceBundle.getBundle(path, java.util.Locale.ROOT, owner.classLoader) }

  fun getMessage(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key).replace("'", "''"), *params)

  fun getLazyMessage(key: String, vararg params: Any?): Supplier<String> = Supplier { getMessage(key, *params) }
}
