// Stand-in for the IDE host: conda detection, the conda customizer and creating a conda environment with its SDK.
package com.jetbrains.python.sdk.conda

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.Result
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.sdk.configuration.PyProjectSdkConfigurationExtension
import com.jetbrains.python.sdk.flavors.conda.NewCondaEnvRequest
import com.jetbrains.python.sdk.flavors.conda.PyCondaCommand
import com.jetbrains.python.sdk.newPythonSdk
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/** How the IDE prefers conda environments; the first registered customizer decides, else all off. */
interface PyCondaSdkCustomizer {
  val preferCondaEnvironments: Boolean get() = false
  val detectBaseEnvironment: Boolean get() = false
  val preferExistingEnvironments: Boolean get() = false
  val sharedEnvironmentsByDefault: Boolean get() = false
  val suggestSharedCondaEnvironments: Boolean get() = false
  fun getFallbackConfigurator(): PyProjectSdkConfigurationExtension? = null

  companion object {
    val instance: PyCondaSdkCustomizer
      get() = ExtensionPointName<PyCondaSdkCustomizer>("Pythonid.condaSdkCustomizer").extensionList.firstOrNull() ?: object : PyCondaSdkCustomizer {}
  }
}

/** The first conda executable on PATH or in the usual install folders that [predicate] accepts. */
fun findConda(predicate: (String) -> Boolean = { true }): String? {
  val home = System.getProperty("user.home")
  val usual = listOf("miniconda3", "anaconda3", "miniforge3", "mambaforge", "opt/miniconda3", "opt/anaconda3").map { "$home/$it/bin/conda" } +
              listOf("/opt/conda", "/opt/miniconda3", "/opt/anaconda3", "/usr/local/miniconda3", "/usr/local/anaconda3").map { "$it/bin/conda" }
  val onPath = System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }.map { "$it/conda" }
  return (onPath + usual).firstOrNull { Files.isRegularFile(Path.of(it)) && Files.isExecutable(Path.of(it)) && predicate(it) }
}

/** The newest Python version the IDE supports in conda environments. */
fun getCondaLatestSupportedLanguage(): String = "3.13"

/** Runs `conda create -y -n NAME python=X.Y` and makes an SDK for the new environment's python. */
suspend fun createCondaSdkAlongWithNewEnv(command: PyCondaCommand, request: NewCondaEnvRequest, existingSdks: List<Sdk>,
                                          project: Project): Result<Sdk, PyError> = withContext(host.Host.io) {
  val conda = command.fullCondaPathOnTarget.path
  val env = when (request) {
    is NewCondaEnvRequest.EmptyNamedEnv -> listOf("-n", request.envName, "python=${request.langLevel}")
  }
  val output: String
  try {
    val process = ProcessBuilder(listOf(conda, "create", "-y") + env).redirectErrorStream(true).start()
    output = process.inputStream.bufferedReader().readText().trim()
    val code = process.waitFor()
    if (code != 0) return@withContext Result.Failure(PyError("conda create exited with code $code: $output"))
  }
  catch (e: java.io.IOException) {
    return@withContext Result.Failure(PyError(e.message ?: e.toString()))
  }
  val location = Regex("environment location: (.+)").find(output)?.groupValues?.get(1)?.trim()?.let { Path.of(it) }
                 ?: Path.of(conda).toAbsolutePath().parent.parent.resolve("envs").resolve(env[1])
  val sdk = newPythonSdk(location.resolve("bin/python").toString(), existingSdks)
            ?: return@withContext Result.Failure(PyError("No python in the new environment $location: $output"))
  Result.Success(sdk)
}
