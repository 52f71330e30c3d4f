package com.app.wooplr.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Inert implementation. Every toggle and mode switch does nothing, both availability checks return
 * false, and the URL getters return fixed production values.
 */
public class DebugToolsImpl implements DebugTools {
    public static final String DEFAULT_PRODUCTION_URL = "https://www.shop.example/";
    public static final String DEFAULT_PRODUCTION_URL_HTTPS = "https://www.shop.example/";
    private static DebugToolsImpl instance = null;

    private DebugToolsImpl() {

    }

    /**
     * Lazily created and not synchronized; the first caller creates the shared instance.
     */
    public static DebugToolsImpl getInstance() {
        if (instance == null) {
            instance = new DebugToolsImpl();
        }
        return instance;
    }

    @Override
    public void restartApp(Activity activity) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void setUpStetho(Context appContext) {
    }

    @Override
    public void toogleStetho(boolean isEnabled) {

    }

    @Override
    public boolean isStethoEnabled() {
        return false;
    }

    @Override
    public void changeModeToProduction() {
    }

    @Override
    public void changeModeToProductionWithUrl(String url) {
    }

    @Override
    public void changeModeToStaging() {
    }

    @Override
    public void changeModeToStagingWithUrl(String url) {
    }

    @Override
    public String getUrlToBeCheckedToAddQueryParamsInWebView() {
        return "shop.example";
    }

    @Override
    public String getDomainUrlToUse() {
        return DEFAULT_PRODUCTION_URL;
    }

    @Override
    public String getPartialDomainUrl() {
        return ".shop.example";
    }

    @Override
    public boolean isUsingDefaultUrl() {
        return true;
    }

    @Override
    public String getBaseUrlToUse(boolean isHttps) {
        // isHttps is ignored. Both default constants hold the same URL.
        return DEFAULT_PRODUCTION_URL;
    }

    @Override
    public boolean isProduction() {
        return true;
    }
}
