// Stand-in for the IDE host: the product's pages on the web.
package com.intellij.platform.ide.customization;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.Url;

public interface ExternalProductResourceUrls {
  static ExternalProductResourceUrls getInstance() {
    return ApplicationManager.getApplication().getService(ExternalProductResourceUrls.class);
  }

  Url getBasePatchDownloadUrl();

  Url getBaseWebHelpUrl();

  Url getGettingStartedPageUrl();

  Url getYouTubeChannelUrl();

  Url getFeedbackFormUrl();
}
