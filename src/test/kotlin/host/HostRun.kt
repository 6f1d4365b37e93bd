package host

import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/** Runs the stand-in host as a user would, in its own JVM, and returns what it printed; the home folder is a temporary one unless [run] is given `user.home`. */
class HostRun(val config: Path = Files.createTempDirectory("ds-config"), val home: Path = Files.createTempDirectory("ds-home")) {
  var exitCode = -1

  fun run(vararg args: String, input: String, props: Map<String, String> = emptyMap()): String {
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val all = mapOf("user.home" to home.toString()) + props
    val command = listOf(java, "-cp", System.getProperty("java.class.path")) + all.map { "-D${it.key}=${it.value}" } +
                  listOf("host.MainKt", "--config", config.toString()) + args
    // The processes the host starts (consoles, git) get the same home folder.
    val process = ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).apply { environment()["HOME"] = all["user.home"] }.start()
    process.outputStream.use { it.write(input.toByteArray()) }
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor(120, TimeUnit.SECONDS)) { "host did not stop" }
    exitCode = process.exitValue()
    return output
  }
}

fun tempDir(name: String = "p"): Path = Files.createDirectories(Files.createTempDirectory("ds").resolve(name))
