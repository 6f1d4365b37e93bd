// Stand-in for the IDE host: product pages on the maker's web site.
package com.intellij.platform.ide.impl.customization

import com.intellij.platform.ide.customization.ExternalProductResourceUrls
import com.intellij.util.Url
import com.intellij.util.Urls

abstract class BaseJetBrainsExternalProductResourceUrls : ExternalProductResourceUrls {
  val baseWebSiteUrl: Url get() = Urls.newFromEncoded("https://www.jetbrains.com/")
  abstract fun getProductPageUrl(): Url
  abstract fun getShortProductNameUsedInForms(): String
  abstract fun getYoutrackProjectId(): String

  /** The feedback form: a page under the product page, naming the product. */
  override fun getFeedbackFormUrl(): Url = getProductPageUrl().resolve("feedback/").addParameters(mapOf("product" to getShortProductNameUsedInForms()))
}
