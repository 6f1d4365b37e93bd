// Stand-in for the IDE host: the welcome screen's colors.
package com.intellij.openapi.wm.impl.welcomeScreen

import com.intellij.ui.JBColor
import java.awt.Color

object WelcomeScreenUIManager {
  @JvmStatic
  fun getActionsButtonBackground(selected: Boolean): Color =
    if (selected) JBColor(Color(0xDFE1E5), Color(0x4E5157)) else JBColor(Color(0xEBECF0), Color(0x3C3F41))

  @JvmStatic
  fun getActionsButtonSelectionBorder(): Color = JBColor(Color(0x3574F0), Color(0x548AF7))
}
