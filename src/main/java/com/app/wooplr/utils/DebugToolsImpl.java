package com.app.wooplr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;

import com.app.wooplr.Global;
import com.app.wooplr.activities.SplashActivity;

/**
 * Keeps the server URL and the mode that DebugToolsActivity saves, in a preferences file of its own
 * so that clearing the session there leaves them in place; the URL getters derive from that URL.
 * The Stetho toggles do nothing and isAvailable returns false.
 */
public class DebugToolsImpl implements DebugTools {
    public static final String DEFAULT_PRODUCTION_URL = "https://www.shop.example/";
    public static final String DEFAULT_PRODUCTION_URL_HTTPS = "https://www.shop.example/";
    private static final String KEY_URL = "base_url", KEY_PRODUCTION = "is_production";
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
        activity.startActivity(new Intent(activity, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
        // A new process rebuilds the URLs that other classes read once, at class load.
        Process.killProcess(Process.myPid());
    }

    private SharedPreferences getPreferences() {
        return Global.getInstance().getAppContext().getSharedPreferences("com.app.wooplr.DebugTools", Context.MODE_PRIVATE);
    }

    /**
     * A null url goes back to the default. Staging URLs use http and production URLs https, as
     * DebugToolsActivity builds them.
     */
    private void saveMode(boolean production, String url) {
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(KEY_PRODUCTION, production);
        if (url == null) {
            editor.remove(KEY_URL);
        } else {
            editor.putString(KEY_URL, (production ? "https://" : "http://") + url);
        }
        editor.commit();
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
        saveMode(true, null);
    }

    @Override
    public void changeModeToProductionWithUrl(String url) {
        saveMode(true, url);
    }

    @Override
    public void changeModeToStaging() {
        saveMode(false, null);
    }

    @Override
    public void changeModeToStagingWithUrl(String url) {
        saveMode(false, url);
    }

    @Override
    public String getUrlToBeCheckedToAddQueryParamsInWebView() {
        // The host (and port) of the URL without a leading "www.", e.g. "shop.example".
        String authority = Uri.parse(getBaseUrlToUse(true)).getAuthority();
        return authority.startsWith("www.") ? authority.substring(4) : authority;
    }

    @Override
    public String getDomainUrlToUse() {
        return getBaseUrlToUse(true);
    }

    @Override
    public String getPartialDomainUrl() {
        return "." + getUrlToBeCheckedToAddQueryParamsInWebView();
    }

    @Override
    public boolean isUsingDefaultUrl() {
        return !getPreferences().contains(KEY_URL);
    }

    @Override
    public String getBaseUrlToUse(boolean isHttps) {
        // isHttps is ignored: the saved URL keeps the scheme of its mode, and both default
        // constants hold the same URL.
        return getPreferences().getString(KEY_URL, DEFAULT_PRODUCTION_URL);
    }

    @Override
    public boolean isProduction() {
        return getPreferences().getBoolean(KEY_PRODUCTION, true);
    }
}
