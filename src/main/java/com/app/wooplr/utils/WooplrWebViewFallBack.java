/*
 * Acts as the fallback when a Custom Tab cannot be used, opening the same URI in the app's own
 * WebViewActivity. It passes along the screen title, cross-button flag and origin that were given
 * at construction.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.wooplr.activities.WebViewActivity;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import saschpe.android.customtabs.CustomTabsHelper;

public class WooplrWebViewFallBack implements CustomTabsHelper.CustomTabFallback {

    private String screenTitle;
    private boolean showCrossButton;
    private String origin;

    public WooplrWebViewFallBack(String screenTile, boolean showCrossButton, String origin){
        this.screenTitle = screenTile;
        this.showCrossButton = showCrossButton;
        this.origin = origin;
    }

    @Override
    public void openUri(Context context, Uri uri) {
        try {
            // to launch custom webview
            Intent mIntent = new Intent(context, WebViewActivity.class);
            mIntent.putExtra("url_to_load", uri.toString());
            mIntent.putExtra("screen_title", screenTitle);
            mIntent.putExtra("SHOWCrossButton", showCrossButton);
            mIntent.putExtra("origin", origin);
            // From a non-Activity context, startActivity without FLAG_ACTIVITY_NEW_TASK can throw;
            // any exception here is only logged, so the link then does not open.
            context.startActivity(mIntent);
        }catch(Exception e){
			WooplrLogger.d(e);
        }
    }
}
