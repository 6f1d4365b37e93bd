// Stand-in for the IDE host: the command loop that lets a person or a test play the user (HOST.md, "Commands").
package host

object Commands {
  private val handlers = LinkedHashMap<String, (String) -> Unit>()

  /** Registers the command [name]; the handler gets the rest of the line. */
  fun register(name: String, handler: (String) -> Unit) { handlers[name] = handler }

  /** Runs one command line; a failure prints `[error] …` and the loop goes on. Returns false for `quit`. */
  fun run(line: String): Boolean {
    val text = line.trim()
    if (text.isEmpty() || text.startsWith("#")) return true
    val name = text.substringBefore(' ')
    if (name == "quit") return false
    val handler = handlers[name] ?: run { Host.print("error", "unknown command: $name"); return true }
    try {
      handler(text.substringAfter(' ', "").trim())
      Host.drain()
    }
    catch (e: Throwable) {
      Host.print("error", e.toString())
      if (System.getProperty("host.debug") != null) e.printStackTrace()
    }
    return true
  }

  /** Reads commands from [Host.input] until `quit` or the end of input. */
  fun loop() {
    while (true) {
      val line = Host.input.readLine() ?: break
      if (!run(line)) break
    }
  }
}
