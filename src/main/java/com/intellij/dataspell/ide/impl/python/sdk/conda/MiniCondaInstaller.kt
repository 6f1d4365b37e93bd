package com.intellij.dataspell.ide.impl.python.sdk.conda

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import java.io.IOException
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Registry key of the installer location; a local file URL may replace the public download.
 */
private const val INSTALLER_URL_KEY = "dataspell.miniconda.installer.url"

private val isWindows = System.getProperty("os.name").startsWith("Windows")

/**
 * The public Miniconda installer for this OS and processor.
 */
private fun defaultInstallerUrl(): String {
  val osName = System.getProperty("os.name")
  val os = when {
    isWindows -> "Windows"
    osName.startsWith("Mac") -> "MacOSX"
    else -> "Linux"
  }
  val arch = when (System.getProperty("os.arch")) {
    "aarch64", "arm64" -> if (os == "MacOSX") "arm64" else "aarch64"
    else -> "x86_64"
  }
  return "https://repo.anaconda.com/miniconda/Miniconda3-latest-$os-$arch.${if (isWindows) "exe" else "sh"}"
}

/**
 * Downloads the installer and runs it in batch mode into the user's miniconda3 folder, where conda
 * detection then finds it. Throws when the download or the installer fails.
 */
internal fun installMiniCondaFiles(project: Project) {
  // The download and the installer block, so they run under a modal progress off the UI thread.
  runWithModalProgressBlocking(project, DataSpellIdeImplBundle.message("progress.title.installing.miniconda")) {
    withContext(Dispatchers.IO) {
      val url = Registry.get(INSTALLER_URL_KEY, defaultInstallerUrl()).asString()
      val target = Path.of(System.getProperty("user.home"), "miniconda3")
      val installer = Files.createTempFile("miniconda-installer", if (isWindows) ".exe" else ".sh")
      try {
        URI(url).toURL().openStream().use { Files.copy(it, installer, StandardCopyOption.REPLACE_EXISTING) }
        val command = if (isWindows) listOf(installer.toString(), "/S", "/D=$target")
        else listOf("bash", installer.toString(), "-b", "-u", "-p", target.toString())
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        if (process.waitFor() != 0) {
          throw IOException("Miniconda installer failed: ${output.trim().lines().lastOrNull() ?: ""}")
        }
      }
      finally {
        Files.deleteIfExists(installer)
      }
    }
  }
}
