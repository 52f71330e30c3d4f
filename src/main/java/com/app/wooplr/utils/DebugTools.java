/*
 * Declares the debug controls: restarting the app, Stetho toggles, switching between production
 * and staging with an optional URL, and reading the mode and URLs derived from that choice.
 */
package com.app.wooplr.utils;

import android.app.Activity;
import android.content.Context;

public interface DebugTools {
    void restartApp(Activity activity);
    boolean isAvailable();
    void setUpStetho(Context appContext);
    void toogleStetho(boolean isEnabled);
    boolean isStethoEnabled();
    void changeModeToProduction();
    void changeModeToProductionWithUrl(String url);
    void changeModeToStaging();
    void changeModeToStagingWithUrl(String url);
    String getUrlToBeCheckedToAddQueryParamsInWebView();
    String getDomainUrlToUse();
    String getPartialDomainUrl();
    boolean isUsingDefaultUrl();
    String getBaseUrlToUse(boolean isHttps);
    boolean isProduction();
}
