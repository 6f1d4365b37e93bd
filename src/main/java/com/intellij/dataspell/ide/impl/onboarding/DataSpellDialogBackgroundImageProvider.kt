/*
 * Supplies the onboarding dialog background, loading the dark or light gradient SVG from the
 * classpath according to the theme flag.
 */
package com.intellij.dataspell.ide.impl.onboarding

import com.intellij.openapi.wm.impl.DialogBackgroundImageProviderBase
import org.jetbrains.annotations.ApiStatus
import java.net.URL

@ApiStatus.Internal
class DataSpellDialogBackgroundImageProvider : DialogBackgroundImageProviderBase() {
  override fun getImageUrl(isDark: Boolean): URL? {
    // Returns null when the chosen resource is not on the classpath.
    return javaClass.getResource(if (isDark) "/images/onboardingGradientBackground-dark.svg" else "/images/onboardingGradientBackground-light.svg")
  }
}
