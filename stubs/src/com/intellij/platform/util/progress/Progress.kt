// Stand-in for the IDE host: raw progress reporting.
package com.intellij.platform.util.progress

interface RawProgressReporter

suspend fun <T> reportRawProgress(action: suspend (RawProgressReporter) -> T): T = action(object : RawProgressReporter {})
