// Stand-in for the IDE host: com.intellij.openapi.util.io.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.InvalidPathException
import java.nio.file.Path

object FileUtil {
  /** The first of `prefix`, `prefix1`, `prefix2`, … (with the extension) that does not exist in [parent]. */
  @JvmStatic
  fun findSequentNonexistentFile(parent: File, prefix: String, extension: String): File {
    val ext = if (extension.isEmpty()) "" else ".$extension"
    var i = 0
    while (true) {
      val f = File(parent, prefix + (if (i == 0) "" else "$i") + ext)
      if (!f.exists()) return f
      i++
    }
  }

  @JvmStatic
  fun toSystemIndependentName(path: String) = path.replace('\\', '/')
}

object OSAgnosticPathUtil {
  /** A leading `~` stands for the user's home folder. */
  @JvmStatic
  fun expandUserHome(path: String): String =
    if (path == "~" || path.startsWith("~/") || path.startsWith("~\\")) System.getProperty("user.home") + path.substring(1) else path
}

fun String.toNioPathOrNull(): Path? = try { Path.of(this) } catch (e: InvalidPathException) { null }
