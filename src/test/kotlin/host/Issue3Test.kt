/*
 * Loads the plugin descriptor into the host and checks that each class it names can be created and
 * that each bundle key used in the main sources exists. Interfaces and abstract classes are only
 * loaded, not created. The floors of over 60 names and at least 45 keys make a scan that finds
 * almost nothing fail.
 */
package host

import java.io.File
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.util.ResourceBundle
import kotlin.test.Test
import kotlin.test.assertTrue

class Issue3Test {
  @Test
  fun `every class the descriptor names is created and every bundle key resolves`() {
    Host.configDir = Files.createTempDirectory("cfg")
    Plugin.load()
    val project = ProjectImpl("p", tempDir().toString()).also { it.loadModel() }
    val names = Plugin.extensions.flatMap { listOfNotNull(it.implementation, it.attrs["serviceInterface"]) } +
                (Plugin.appListeners + Plugin.projectListeners).flatMap { it.toList() } +
                Plugin.actions.values.mapNotNull { it.className } + Plugin.extensionPoints.values
    assertTrue(names.size > 60, "$names")
    for (name in names) {
      val cls = Class.forName(name)
      if (!cls.isInterface && !Modifier.isAbstract(cls.modifiers)) Creator.create(cls, project)
    }
    // Keys are scraped only from message and messagePointer calls whose first argument is a string
    // literal.
    val keys = File("src/main/java").walk().filter { it.isFile }.flatMap {
      Regex("""DataSpellIdeImplBundle\.message(?:Pointer)?\(\s*"([^"]+)"""").findAll(it.readText()).map { m -> m.groupValues[1] }
    }.toSet()
    val bundle = ResourceBundle.getBundle("messages.DataSpellIdeImplBundle")
    assertTrue(keys.size >= 45 && keys.all { bundle.containsKey(it) }, (keys - bundle.keySet()).toString())
  }
}
