/*
 * Picks a fragment from intent extras, places it in flFragmentContainer and sets an optional
 * action-bar title. Only the collection campaign value of WHICH_FRAGMENT is handled. With a
 * non-empty PROPERTY_KEY it logs a screen view and commits a CollectionsCampaignNativeFragment;
 * without one the activity finishes. A missing or empty WHICH_FRAGMENT also finishes the activity.
 */
package com.app.wooplr.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class FragmentReplaceActivity extends WooplrBaseActivity {
    /**
     * These are the extra keys read in onCreate. Content appears only when WHICH_FRAGMENT equals
     * COLLECTION_CAMPAIGN_NATIVE and PROPERTY_KEY is non-empty.
     */
    public static final String PROPERTY_KEY = "property_key";
    public static final String WHICH_FRAGMENT = "which_fragment";
    public static final String COLLECTION_CAMPAIGN_NATIVE = "collection_campaign_native";
    public static final String SCREEN_TITLE = "screen_title";
    private String whichFragment;
    private String screenTitle;
    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_replace);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The app name is the default title. A non-empty SCREEN_TITLE replaces it below.
            getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.app_name)));

            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin"))
                    origin = getIntent().getStringExtra("origin");

                if (getIntent().hasExtra(WHICH_FRAGMENT))
                    whichFragment = getIntent().getStringExtra(WHICH_FRAGMENT);
                if (getIntent().hasExtra(SCREEN_TITLE)) {
                    screenTitle = getIntent().getStringExtra(SCREEN_TITLE);
                    if (Utils.isNonNullAndNonEmpty(screenTitle)) {
                        getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", screenTitle));
                    }
                }
            }

            // Any other non-empty WHICH_FRAGMENT value matches no branch, so the activity stays
            // open with an empty container.
            if (Utils.isNonNullAndNonEmpty(whichFragment)) {
                if (whichFragment.equals(COLLECTION_CAMPAIGN_NATIVE)) {
                    String key = null;
                    if (getIntent().hasExtra(PROPERTY_KEY))
                        key = getIntent().getStringExtra(PROPERTY_KEY);
                    if (Utils.isNonNullAndNonEmpty(key)) {
                        try {
                            // The screen name and the fragment argument both append the key. For
                            // example, key summer gives collection_campaign_native_summer.
                            Global.getInstance().getAnalyticsHelper().init()
                                    .withScreenName(COLLECTION_CAMPAIGN_NATIVE + "_" + key)
                                    .withOrigin(origin)
                                    .sendScreenViewedEvent(FragmentReplaceActivity.this);
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                        CollectionsCampaignNativeFragment fragment = CollectionsCampaignNativeFragment.newInstance(key, COLLECTION_CAMPAIGN_NATIVE + "_" + key);
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // replace removes whatever the container already holds, such as a fragment
                        // restored after recreation, before adding the new one.
                        ft.replace(R.id.flFragmentContainer, fragment, "CollectionsCampaignNativeFragment");
                        ft.commit();
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            // An exception, such as a null action bar, skips the rest of setup without finishing
            // the activity.
            WooplrLogger.d(e);
        }

    }
}
