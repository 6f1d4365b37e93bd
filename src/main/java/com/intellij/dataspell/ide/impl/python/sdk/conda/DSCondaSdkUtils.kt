/*
 * Sets up a Miniconda-based Python SDK for a project. It finds a conda executable, preferring
 * Miniconda, and installs Miniconda if none qualifies. It then creates an empty environment named
 * after the project, registers the SDK globally and assigns it to every module, with tips and
 * inspections suppressed until setup ends. Conda detection runs in a shared coroutine scope and is
 * cached with a timestamp; the cache is refreshed after five minutes, when the saved path changes,
 * or on demand. Failures are logged and shown as error notifications unless the project is in
 * silent mode.
 */
package com.intellij.dataspell.ide.impl.python.sdk.conda

import com.intellij.dataspell.impl.DSCoroutineService
import com.intellij.execution.target.FullPathOnTarget
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ui.configuration.projectRoot.ProjectSdksModel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.toNioPathOrNull
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.platform.util.progress.RawProgressReporter
import com.intellij.platform.util.progress.reportRawProgress
import com.intellij.util.SuspendingLazy
import com.intellij.util.suspendingLazy
import com.jetbrains.python.PyBundle
import com.jetbrains.python.Result
import com.jetbrains.python.conda.loadLocalPythonCondaPath
import com.jetbrains.python.conda.saveLocalPythonCondaPath
import com.jetbrains.python.configuration.PyConfigurableInterpreterList
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.sdk.conda.createCondaSdkAlongWithNewEnv
import com.jetbrains.python.sdk.conda.findConda
import com.jetbrains.python.sdk.conda.getCondaLatestSupportedLanguage
import com.jetbrains.python.sdk.configuration.PyProjectSdkConfiguration
import com.jetbrains.python.sdk.flavors.conda.NewCondaEnvRequest
import com.jetbrains.python.sdk.flavors.conda.PyCondaCommand
import com.jetbrains.python.sdk.flavors.conda.PyCondaFlavorData
import com.jetbrains.python.sdk.getOrCreateAdditionalData
import com.jetbrains.python.sdk.sdkSeemsValid
import java.lang.invoke.MethodHandles
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Logger named after the class that holds this top-level declaration.
 */
private val logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

/**
 * Sets up a conda SDK that contains python from the latest supported language level.
 * It bases on [findConda] detection method.
 */
internal object DSCondaSdkUtils {
  // Start time of the latest detection paired with its lazily computed conda path; null until
  // getOrRunCondaDetection is first called.
  @Volatile
  private var condaDetection: Pair<TimeMark, SuspendingLazy<Path?>>? = null

  // Blocks the caller behind a modal progress dialog until setUpMiniCondaSdk finishes.
  fun setUpMiniCondaSdkWithProgress(project: Project) {
    runWithModalProgressBlocking(
      project,
      PyBundle.message("python.add.sdk.conda.detecting")
    ) {
      setUpMiniCondaSdk(project)
    }
  }

  suspend fun setUpMiniCondaSdk(project: Project) {
    // The suppressions stay active for the whole setup and are released in finally, even on
    // failure or cancellation.
    val rootDisposable = updatingAllModules(project)
    try {
      // Failures were already logged and notified inside createMiniCondaSdk, so only a successful
      // SDK is acted on.
      val sdk = createMiniCondaSdk(project).successOrNull
      if (sdk != null) {
        setSdkForModules(project, sdk)
      }
    } finally {
      Disposer.dispose(rootDisposable)
    }
  }

  // Registers one suppression per module under a new parent disposable. If any registration
  // throws, the handles made so far are disposed before rethrowing, so the caller gets either a
  // complete parent or nothing.
  private fun updatingAllModules(project: Project): Disposable {
    val rootDisposable = Disposer.newDisposable()
    try {
      for (module in ModuleManager.getInstance(project).modules) {
        Disposer.register(rootDisposable, PyProjectSdkConfiguration.suppressTipAndInspectionsFor(module, "Conda"))
      }
    }
    catch (e: Throwable) {
      Disposer.dispose(rootDisposable)
      throw e
    }
    return rootDisposable
  }

  suspend fun createMiniCondaSdk(project: Project): Result<Sdk, PyError> {
    // An existing conda is reused only if its path looks like Miniconda; for example,
    // /opt/anaconda3/bin/conda fails the check and triggers installation.
    var condaPath = getCondaPath()?.takeIf { isMiniConda(it) }
    if (condaPath == null) {
      condaPath = installMiniConda(project)
    }
    // Still null after installation: notify and return a localized error instead of throwing.
    if (condaPath == null) {
      val message = PyBundle.message("python.sdk.conda.no.exec")
      notifyAboutError(project, message, "no.conda.executable")
      return Result.localizedError(message)
    }
    return createCondaSdk(project, condaPath)
  }

  // Builds a fresh SDK model reset with no project, and returns true on the first valid conda SDK
  // whose home path passes isMiniConda.
  fun hasMiniCondaSdk(): Boolean {
    val model = ProjectSdksModel().apply {
      reset(null)
    }
    for (sdk in model.sdks) {
      if (isCondaSdk(sdk) && isMiniConda(sdk.homePath?.toNioPathOrNull())) {
        return true
      }
    }
    return false
  }

  private fun isCondaSdk(sdk: Sdk): Boolean {
    return sdk.sdkType is PythonSdkType
           && sdk.getOrCreateAdditionalData().flavorAndData.data is PyCondaFlavorData
           && sdk.sdkSeemsValid
  }

  private suspend fun createCondaSdk(project: Project, condaPath: Path): Result<Sdk, PyError> {
    // Creates the environment inside a raw progress reporter, then registers a successful SDK on
    // the EDT; success or failure is returned unchanged.
    return reportRawProgress { reporter ->
      val sdkResult = createCondaSdk(project, condaPath, reporter)
      sdkResult.successOrNull?.let { createdSdk ->
        withContext(Dispatchers.EDT) {
          registerCondaSdkOnEdt(createdSdk)
        }
      }
      sdkResult
    }
  }

  /**
   * Adds the new SDK to the IDE's SDK table, so every project can choose it.
   */
  private fun registerCondaSdkOnEdt(sdk: Sdk) {
    ProjectJdkTable.getInstance().addJdk(sdk)
  }

  private suspend fun setSdkForModules(project: Project, sdk: Sdk) {
    for (module in ModuleManager.getInstance(project).modules) {
      // Every module receives the same SDK instance.
      PyProjectSdkConfiguration.setReadyToUseSdk(project, module, sdk)
    }
  }

  private suspend fun createCondaSdk(
    project: Project,
    condaPath: Path,
    reporter: RawProgressReporter,
  ): Result<Sdk, PyError> {
    val existingSdks = PyConfigurableInterpreterList.getInstance(project).model.sdks.toList()
    val detectedLatestSupportedLanguage = getCondaLatestSupportedLanguage()
    // The environment is named after the project and requests the newest language level the conda
    // detection supports.
    val envRequest = NewCondaEnvRequest.EmptyNamedEnv(detectedLatestSupportedLanguage, project.name)
    val command = PyCondaCommand(FullPathOnTarget(condaPath.toString()), null, project)
    // A failure gets the prefix text added, is logged and notified, and is still returned to the
    // caller.
    return createCondaSdkAlongWithNewEnv(command, envRequest, existingSdks, project)
      .reportError(project, "Failed to set up conda sdk", "conda.sdk.setup.failed")
  }

  private suspend fun installMiniConda(project: Project): Path? {
    // Any exception from the EDT installation, except cancellation, is logged and notified, but
    // the method goes on to detection either way.
    runCatching {
      withContext(Dispatchers.EDT) {
        installMiniCondaFiles(project)
      }
    }.reportError(project, "Failed to install conda", "conda.failed.to.install")

    // Forces a new detection so that freshly installed files replace the cached path.
    return getOrRunCondaDetection(refreshCachedValue = true).getValue()
  }

  // Prefixes the error, logs it and notifies, then returns the same result so calls can be
  // chained.
  private fun <T> Result<T, PyError>.reportError(project: Project,
                                                 errorStartText: String,
                                                 displayId: String): Result<T, PyError> {
    when (this) {
      is Result.Success -> return this
      is Result.Failure -> {
        error.addMessage(errorStartText)
        logger.warn(error.message)
        notifyAboutError(project, error.message, displayId)
        return this
      }
    }
  }

  // Swallows cancellation silently. Other exceptions are logged with errorStartText and notified
  // with their own message, or errorStartText if they have none. Returns the value, or null on any
  // failure.
  private fun <T> kotlin.Result<T>.reportError(project: Project,
                                               errorStartText: String,
                                               displayId: String): T? {
    exceptionOrNull()?.let { exception ->
      if (exception is CancellationException) return@let
      logger.warn(errorStartText, exception)
      val errorText = exception.message ?: errorStartText
      notifyAboutError(project, errorText, displayId)
    }
    return getOrNull()
  }

  private suspend fun getCondaPath(): Path? {
    // Suspends until the cached or newly started detection completes.
    return getOrRunCondaDetection(refreshCachedValue = false).getValue()
  }

  // Only starts detection in the background, so later callers can reuse a value that may already
  // be computed.
  fun preload() {
    getOrRunCondaDetection(refreshCachedValue = false)
  }

  // Prefers a finished detection result. Otherwise it falls back to the saved path, but only if
  // that file still exists and is executable.
  fun getLatestCondaPath(): Path? {
    // returns the already detected value without waiting for a running detection
    return getOrRunCondaDetection(refreshCachedValue = false)
             .takeIf { it.isInitialized() }
             ?.getInitialized()
           ?: loadLocalPythonCondaPath()?.takeIf { isExistingConda(it) }
  }

  fun isMiniConda(path: Path?): Boolean {
    // Case-insensitive substring test on the whole path: /home/u/Miniconda3/bin/conda matches,
    // while /usr/bin/conda and null do not.
    return path?.toString()?.contains("miniconda", ignoreCase = true) == true
  }

  private fun notifyAboutError(project: Project, text: String, displayId: String) {
    // Silent mode drops the notification entirely.
    if (ProjectUtil.isNotificationSilentMode(project)) return
    NotificationGroupManager.getInstance().getNotificationGroup("ConfiguredPythonInterpreter")
      .createNotification(text, NotificationType.ERROR)
      .setDisplayId(displayId)
      .notify(project)
  }

  // Starts a new detection if none exists, a refresh is forced or the last one is stale. The lazy
  // value is launched at once in the service scope, so it runs even if no one awaits it. The new
  // pair is stored before the lazy value is returned.
  private fun getOrRunCondaDetection(refreshCachedValue: Boolean): SuspendingLazy<Path?> {
    val lastDetection = condaDetection
    if (lastDetection == null || refreshCachedValue || shouldRerunDetection(lastDetection.first, lastDetection.second)) {
      val coroutineScope = service<DSCoroutineService>().coroutineScope
      // The timestamp marks when detection starts, not when it finishes.
      val newDetection = TimeSource.Monotonic.markNow() to coroutineScope.suspendingLazy {
        runCondaDetection()
      }
      coroutineScope.launch {
        newDetection.second.getValue()
      }
      condaDetection = newDetection
      return newDetection.second
    }
    return lastDetection.second
  }

  private fun isExistingConda(condaPath: Path): Boolean {
    return Files.exists(condaPath) && Files.isExecutable(condaPath)
  }

  // With nothing found, the saved path is returned only if it still exists and is executable;
  // otherwise the saved path is cleared and null returned. A found path is saved and returned only
  // if it exists and is executable; otherwise null is saved and returned.
  private suspend fun runCondaDetection(): Path? {
    val detectedPath = suggestCondaPathPreferringMiniconda()
    if (detectedPath == null) {
      val savedLocalPythonCondaPath = loadLocalPythonCondaPath()
      if (savedLocalPythonCondaPath != null && !isExistingConda(savedLocalPythonCondaPath)) {
        saveLocalPythonCondaPath(null)
        return null
      }
      return savedLocalPythonCondaPath
    }

    val filtered = detectedPath.takeIf { isExistingConda(it) }
    saveLocalPythonCondaPath(filtered)
    return filtered
  }

  private suspend fun suggestCondaPathPreferringMiniconda(): Path? {
    // The first pass accepts only Miniconda paths; the second, unfiltered pass takes any conda.
    val foundCondaExecutable = findConda { isMiniConda(it.toNioPathOrNull()) }
    if (foundCondaExecutable != null) {
      return foundCondaExecutable.toNioPathOrNull()
    }
    return findConda()?.toNioPathOrNull()
  }

  // Example: a detection that found /a/conda reruns once the saved path reads /b/conda, or six
  // minutes after its mark. A detection still running is never treated as changed.
  private fun shouldRerunDetection(timestamp: TimeMark, path: SuspendingLazy<Path?>): Boolean {
    // expire the cached value after five minutes or when the saved conda path has changed
    return timestamp.elapsedNow() > 5.toDuration(DurationUnit.MINUTES) || path.isInitialized() && path.getInitialized() != loadLocalPythonCondaPath()
  }
}
