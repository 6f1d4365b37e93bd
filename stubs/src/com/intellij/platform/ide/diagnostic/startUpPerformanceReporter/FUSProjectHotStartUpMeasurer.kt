// Stand-in for the IDE host: start-up measuring (nothing is measured here).
package com.intellij.platform.ide.diagnostic.startUpPerformanceReporter

import java.nio.file.Path

object FUSProjectHotStartUpMeasurer {
  suspend fun <T> withProjectContextElement(projectPath: Path, block: suspend () -> T): T = block()
}
