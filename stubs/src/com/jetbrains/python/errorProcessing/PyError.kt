// Stand-in for the IDE host: an error of the Python plugin, with context added in front of its message.
package com.jetbrains.python.errorProcessing

class PyError(message: String) {
  var message: String = message
    private set

  fun addMessage(text: String) {
    message = "$text: $message"
  }
}
