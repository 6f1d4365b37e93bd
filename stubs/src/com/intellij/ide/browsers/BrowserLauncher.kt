// Stand-in for the IDE host: the browser launcher.
package com.intellij.ide.browsers

import com.intellij.ide.BrowserUtil
import host.App

open class BrowserLauncher {
  fun open(url: String) = BrowserUtil.browse(url)

  companion object {
    fun getInstance(): BrowserLauncher = App.getService(BrowserLauncher::class.java)
  }
}
