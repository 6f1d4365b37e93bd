/*
 * Supplies the product's web resources. Product page, help and getting-started URLs are resolved
 * as relative paths against the inherited base website URL, while patch downloads and the video
 * playlist use fixed absolute URLs. It also gives the short product name used in forms and the
 * issue tracker project id.
 */
package com.intellij.dataspell.ide.impl.customization

import com.intellij.platform.ide.impl.customization.BaseJetBrainsExternalProductResourceUrls
import com.intellij.util.Url
import com.intellij.util.Urls

internal class DataSpellExternalResourceUrls : BaseJetBrainsExternalProductResourceUrls() {

  override fun getProductPageUrl(): Url = baseWebSiteUrl.resolve("dataspell/")

  override fun getBasePatchDownloadUrl(): Url = Urls.newFromEncoded("https://download.jetbrains.com/python/")

  override fun getBaseWebHelpUrl(): Url = baseWebSiteUrl.resolve("help/dataspell/")

  override fun getGettingStartedPageUrl(): Url = baseWebSiteUrl.resolve("dataspell/quick-start")

  override fun getShortProductNameUsedInForms(): String = "DataSpell"

  override fun getYoutrackProjectId(): String = "DS"

  override fun getYouTubeChannelUrl(): Url = Urls.newFromEncoded("https://youtube.com/playlist?list=PLQ176FUIyIUZ1fT-fyzVHD1_tanWbsh4X")

}
