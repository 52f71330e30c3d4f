/*
 * Hosts a FeedWebViewFragment for a URL passed in the intent, with the title and up/close icon
 * configured from extras. Checkout origins also pass a checksum and product id to the fragment.
 * Back presses go to the fragment first; if it does not consume them, exitScreen finishes the
 * activity. When the screen was opened from onboarding, exitScreen first starts
 * InfluencerHomeActivity in a fresh task.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.fragments.FeedWebViewFragment;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class WebViewActivity extends WooplrBaseActivity {


    private FeedWebViewFragment fragment;
    private String url = null;
    public static final String URL_TO_LOAD = "url_to_load";
    public static final String SCREEN_TITLE = "screen_title";
    public static final String IS_FROM_ONBOARDING = "isFromOnBoarding";
    /**
     * Key strings are matched exactly, including this one's mixed case.
     */
    public static final String SHOW_CROSS_BUTTON = "SHOWCrossButton";
    public static final String CHECKSUM = "checksum";
    public static final String PRODUCT_ID = "product_id";
    private String origin = null;
    private String checksum = null;
    private String productId = null;
    private boolean fromOnBoarding = false;
    private boolean showCrossButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        try {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.app_name)));


            if (getIntent() != null && getIntent().getExtras() != null) {
                // Read without a hasExtra check, so it is null when absent. In that case no
                // fragment is added and the container stays empty.
                url = getIntent().getStringExtra(URL_TO_LOAD);
                if (getIntent().hasExtra("origin")) origin = getIntent().getStringExtra("origin");
                if (getIntent().hasExtra(SCREEN_TITLE))
                    {
                        try {
                            getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getIntent().getStringExtra(SCREEN_TITLE)));
                        } catch (Exception e){
                            WooplrLogger.d(e);
                        }
                    }
                if (getIntent().hasExtra(IS_FROM_ONBOARDING)) fromOnBoarding = getIntent().getBooleanExtra(IS_FROM_ONBOARDING, false);
                if (getIntent().hasExtra(SHOW_CROSS_BUTTON)) showCrossButton = getIntent().getBooleanExtra(SHOW_CROSS_BUTTON, false);
                if (getIntent().hasExtra(CHECKSUM)) checksum = getIntent().getStringExtra(CHECKSUM);
                if (getIntent().hasExtra(PRODUCT_ID)) productId = getIntent().getStringExtra(PRODUCT_ID);
            }


            // Changes only the icon; onOptionsItemSelected checks the same flag to choose what the
            // button does.
            if (showCrossButton)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);


            if (url != null && !Utils.isEmpty(url)) {
                // Compared without regard to case. Only the "checkout" origin forwards checksum
                // and productId.
                if ("checkout".equalsIgnoreCase(origin))
                    fragment = FeedWebViewFragment.newInstance("", url, false, origin, true, checksum, productId);
                else
                    fragment = FeedWebViewFragment.newInstance("", url, false, origin, true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.flContainer, fragment, "WebView");
                transaction.commit();
            }


        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With the close icon, the home button skips the fragment's back handling and
                // exits directly. Otherwise it goes through onBackPressed, which lets the fragment
                // consume the press. The method returns false in every case.
                if (showCrossButton)
                    exitScreen();
                else
                    onBackPressed();

                break;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // fragment is null when no URL was given, so back exits at once.
        if (fragment == null || !fragment.handleBackPress())
            exitScreen();
    }

    private void exitScreen() {
        try {
            // The onboarding flow lands on InfluencerHomeActivity at tab 5 with origin "web_view"
            // before this screen closes.
            if (fromOnBoarding) {
                Intent intent = new Intent(this, InfluencerHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("tab_num_to_load", 5);
                intent.putExtra("origin", "web_view");
                startActivity(intent);
            }
            // Calls the superclass directly so the fragment check in this class's onBackPressed
            // does not run again.
            super.onBackPressed();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
