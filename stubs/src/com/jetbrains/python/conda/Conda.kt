// Stand-in for the IDE host: the conda executable path the user (or detection) chose, kept in the config folder.
package com.jetbrains.python.conda

import com.intellij.openapi.util.io.toNioPathOrNull
import host.Host
import java.nio.file.Files
import java.nio.file.Path

private val condaPathFile get() = Host.configDir.resolve("conda-path.txt")

fun loadLocalPythonCondaPath(): Path? =
  condaPathFile.takeIf { Files.exists(it) }?.let { Files.readString(it).trim() }?.ifEmpty { null }?.toNioPathOrNull()

fun saveLocalPythonCondaPath(path: Path?) {
  if (path == null) Files.deleteIfExists(condaPathFile)
  else Files.writeString(condaPathFile.also { Files.createDirectories(it.parent) }, path.toString())
}
