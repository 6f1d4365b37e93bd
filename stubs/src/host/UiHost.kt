// Stand-in for the IDE host: the host's own UI machinery (named icons, popups shown on the command line).
package host

import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.ui.awt.RelativePoint
import java.awt.Component
import java.awt.Container
import java.awt.Graphics
import javax.swing.Icon
import javax.swing.JComponent

/** An icon known by its path or name; the images are blank, so it paints nothing. */
open class NamedIcon(val name: String, private val width: Int = 16, private val height: Int = 16) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = width
  override fun getIconHeight() = height
  override fun toString() = name
  override fun equals(other: Any?) = other is NamedIcon && other.name == name
  override fun hashCode() = name.hashCode()
}

/** The component and all components inside it. */
fun Component.tree(): Sequence<Component> =
  sequenceOf(this) + ((this as? Container)?.components?.asSequence()?.flatMap { it.tree() } ?: emptySequence())

/** A popup's listeners; closing tells them. */
abstract class HostPopup : JBPopup {
  private val listeners = mutableListOf<JBPopupListener>()
  override fun addListener(listener: JBPopupListener) { listeners += listener }
  protected fun closed() = listeners.toList().forEach { it.onClosed(LightweightWindowEvent()) }
}

/** A popup showing a component: printed with its preferred size, open until the user's next line. */
class ComponentPopup(private val content: JComponent, private val cancelCallback: (() -> Boolean)?) : HostPopup() {
  override fun show(point: RelativePoint) {
    val size = content.preferredSize
    Host.print("popup", "component ${content.javaClass.simpleName} ${size.width}x${size.height}")
    Host.ask()
    cancelCallback?.invoke()
    closed()
  }
}
