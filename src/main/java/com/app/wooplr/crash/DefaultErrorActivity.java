/*
 * Crash screen shown after an error. It shows the error layout and wires the restart button to
 * relaunch the app at SplashActivity through CustomActivityOnCrash. It also logs the crash details
 * carried by the intent that launched it. The restart intent is built only when the button is
 * clicked, with this activity as its context.
 */
package com.app.wooplr.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public final class DefaultErrorActivity extends WooplrBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_error_activity);

        // The button to restart the app from the splash screen
        WooplrTextView btnRestart = (WooplrTextView) findViewById(R.id.btnRestart);
        // klass is effectively final, so the anonymous listener below can capture it.
        Class<? extends Activity> klass = SplashActivity.class;
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(DefaultErrorActivity.this, klass);
                CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, intent);
            }
        });

        // Appending "" means the logger always gets a String; a null detail value is logged as the
        // text "null".
        WooplrLogger.e("CrashError", CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent()) + "");


    }
}
