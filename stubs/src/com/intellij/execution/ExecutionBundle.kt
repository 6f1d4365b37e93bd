// Stand-in for the IDE host: the execution texts the project uses.
package com.intellij.execution

import java.util.function.Supplier

object ExecutionBundle {
  private val texts = mapOf("create.run.configuration.action.name" to "Create Run Configuration...")

  fun messagePointer(key: String): Supplier<String?> = Supplier { texts[key] ?: key }
}
