// Stand-in for the IDE host: `screenshot FILE.png` paints the selected editor with its header; `click TEXT` clicks a label in it.
package host

import com.intellij.openapi.fileEditor.FileEditorManager
import java.awt.Component
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import javax.swing.AbstractButton
import javax.swing.JLabel

/**
 * Both commands act on the first selected editor: `screenshot` paints it, at least 800x600, to a
 * PNG, and `click` clicks a label found by its tag-stripped text.
 */
object ScreenshotHost {
  private fun component() =
    App.openProjects().firstNotNullOfOrNull { FileEditorManager.getInstance(it).selectedEditor }?.component ?: error("no editor")

  fun install() {
    Commands.register("screenshot") { path ->
      val c = component()
      c.setSize(maxOf(c.preferredSize.width, 800), maxOf(c.preferredSize.height, 600))
      c.tree().forEach(Component::doLayout)
      val image = BufferedImage(c.width, c.height, BufferedImage.TYPE_INT_RGB)
      val g = image.createGraphics()
      c.printAll(g)
      g.dispose()
      ImageIO.write(image, "png", File(path))
      Host.print("screenshot", "$path ${c.width}x${c.height}")
    }
    Commands.register("click") { text ->
      val label = component().tree().filterIsInstance<JLabel>()
        .firstOrNull { it.text.orEmpty().replace("<br>", " ").replace(Regex("<[^>]*>|&nbsp;"), "").trim() == text } ?: error("no $text")
      if (label.mouseListeners.isNotEmpty()) label.mouseListeners.forEach { it.mouseClicked(MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false)) }
      else label.parent.tree().filterIsInstance<AbstractButton>().first().doClick(0)
    }
  }
}
