// Stand-in for the IDE host: trusted project folders, kept in the config folder.
package com.intellij.ide.trustedProjects

import com.intellij.openapi.project.Project
import host.Host
import java.nio.file.Files
import java.nio.file.Path

object TrustedProjects {
  private val file get() = Host.configDir.resolve("trusted-projects.txt")
  private fun paths(): List<String> = if (Files.exists(file)) Files.readAllLines(file) else emptyList()
  private fun norm(path: Path) = path.toAbsolutePath().normalize()

  fun setProjectTrusted(path: Path, isTrusted: Boolean) {
    val rest = paths() - norm(path).toString()
    Files.createDirectories(file.parent)
    Files.write(file, if (isTrusted) rest + norm(path).toString() else rest)
  }

  /** A project is trusted when its folder or a folder above it was trusted. */
  fun isProjectTrusted(project: Project): Boolean = project.basePath?.let { b -> paths().any { norm(Path.of(b)).startsWith(Path.of(it)) } } ?: false
}
