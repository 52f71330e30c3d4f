/*
 * Shows a screen with a red status bar that at once opens a NoInternetDialogFragment, passing it
 * the origin and the main-activity flag read from the launching intent. Setup and showing the
 * dialog are wrapped separately, so a failure in one is logged and the other still runs.
 */
package com.app.wooplr.activities

import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.app.wooplr.R
import com.app.wooplr.base.WooplrBaseActivity
import com.app.wooplr.fragments.dialog.NoInternetDialogFragment
import com.app.wooplrwidgets.Utils.WooplrLogger

class NoInternetActivity : WooplrBaseActivity() {

    val IS_SPLASH_ACTIVITY = "isSplashActivity"

    private var isMainActivity: Boolean = false
    private var isSplashActivity: Boolean = false
    private var origin : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_no_internet)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.primary_dark_red)
            }
            if (intent != null) {
                // Each extra is read only when present, so missing keys keep the false and null
                // defaults.
                if (intent.hasExtra(IS_MAIN_ACTIVITY)) {
                    isMainActivity = intent.getBooleanExtra(IS_MAIN_ACTIVITY, false);
                }
                if (intent.hasExtra(IS_SPLASH_ACTIVITY)) {
                    isSplashActivity = intent.getBooleanExtra(IS_SPLASH_ACTIVITY, false);
                }
                if (intent.hasExtra("origin")) {
                    origin = intent.getStringExtra("origin");
                }
            }
        } catch (ex: Exception) {
            WooplrLogger.d(ex)
        }

        try {
            // Runs even if setup failed, using whatever values were read before the failure.
            val noInternetDialogFragment = NoInternetDialogFragment.newInstance(origin, isMainActivity, true)
            noInternetDialogFragment.show(supportFragmentManager, "NO_INTERNET_POPUP")
        } catch (ex: Exception) {
            WooplrLogger.d(ex)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Passing 0 for both animations closes the screen with no exit transition.
        overridePendingTransition(0, 0)
    }

    /**
     * IS_MAIN_ACTIVITY is in the companion, so callers can build the intent without an instance;
     * IS_SPLASH_ACTIVITY is an instance property instead.
     */
    companion object {
        val IS_MAIN_ACTIVITY: String = "isMainActivity"
    }
}
