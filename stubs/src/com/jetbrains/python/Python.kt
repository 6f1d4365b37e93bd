// Stand-in for the IDE host: the Python plugin's bundle, language, file type, element types and results.
package com.jetbrains.python

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileType
import com.jetbrains.python.errorProcessing.PyError
import java.text.MessageFormat

object PyBundle {
  private val texts = mapOf(
    "configurable.PyActiveSdkModuleConfigurable.python.interpreter.display.name" to "Python Interpreter",
    "current.interpreter" to "Current Interpreter: {0}",
    "python.add.sdk.conda.detecting" to "Detecting conda...",
    "python.sdk.conda.no.exec" to "Conda executable is not found",
    "python.sdk.popup.interpreter.settings" to "Interpreter Settings...",
    "python.sdk.there.is.no.interpreter" to "<No interpreter>",
  )

  fun message(key: String, vararg params: Any?): String = MessageFormat.format(texts[key] ?: key, *params)
}

class PythonLanguage private constructor() : Language("Python") {
  companion object {
    private val INSTANCE = PythonLanguage()

    fun getInstance() = INSTANCE
  }
}

class PythonFileType private constructor() : FileType {
  override val name = "Python"
  override val defaultExtension = "py"

  companion object {
    val INSTANCE = PythonFileType()
  }
}

object PyElementTypes {
  /**
   * A plain String here; in the Python plugin REFERENCE_EXPRESSION is an element type object.
   */
  const val REFERENCE_EXPRESSION = "Py:REFERENCE_EXPRESSION"
}

/** The languages the IDE puts first: Python. */
open class PythonIdeLanguageCustomization {
  val primaryIdeLanguages: List<Language> get() = listOf(PythonLanguage.getInstance())
}

sealed class Result<out S, out E> {
  data class Success<out S>(val result: S) : Result<S, Nothing>()
  data class Failure<out E>(val error: E) : Result<Nothing, E>()

  val successOrNull: S? get() = (this as? Success)?.result

  companion object {
    fun localizedError(message: String): Result<Nothing, PyError> = Failure(PyError(message))
  }
}
