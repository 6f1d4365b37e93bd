// Stand-in for the IDE host: the provider of dialogs' background images.
package com.intellij.openapi.wm.impl

import java.net.URL

abstract class DialogBackgroundImageProviderBase {
  /** The image for a dark or a light theme, or null for none. */
  abstract fun getImageUrl(isDark: Boolean): URL?
}
