/*
 * Shows the detail screen for one collection, hosted in CollectionsDetailFragment. onCreate reads
 * the intent extras: origin, card id, collection id and optionally a whole collection as JSON.
 * When no collection with theme data was supplied, fetchCollection downloads it by id; otherwise
 * it goes straight to fetchMultiLanguageDetails. That method loads the banner and, when the theme
 * has a reseller collection, requests localized small-entity details whose result arrives on
 * messageHandler. Every successful path ends in showCollectionFragment, which adds the fragment
 * and sends the screen-view event. Both network requests carry tags that onDestroy cancels.
 */
package com.app.wooplr.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.CollectionsDetailFragment;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.CollectionSmall;
import com.app.wooplr.models.feed.FeedItemLanguage;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.google.android.material.appbar.AppBarLayout;

import org.json.JSONObject;

public class CollectionDetailActivity extends WooplrBaseActivity {
    /**
     * Intent extra keys: the id to fetch, the card id forwarded to the fragment, and a collection
     * already serialized as JSON.
     */
    public static final String COLLECTION_ID = "collectionId";
    public static final String CARD_ID = "card_id";
    public static final String COLLECTION = "collection";
    private Fragment detailFragment;
    /**
     * Becomes true in onResume and false in onUserLeaveHint, not in onPause; it only gates the
     * network-error toast.
     */
    private boolean resumed;
    private boolean hasSource = false;
    /**
     * Replaced in onCreate by the "origin" extra or by "Direct", so this default is not seen after
     * onCreate.
     */
    private String origin = "Unknown";
    private AppBarLayout appBarLayout;
    private String cardId;
    private Collection collection;
    private CollectionSmall collectionSmall;


    /**
     * Set in onCreate and cleared at the end of the fragment transaction in
     * showCollectionFragment, so all JSON parsing and serializing must happen before the fragment
     * is shown.
     */
    private WooplrJSONParser jsonParser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( getIntent().hasExtra("source")) {
            hasSource = true;
        }
        try {
            origin = getIntent().getStringExtra("origin");
        } catch (Exception e){
            e.printStackTrace();
        }
        // A missing or empty origin is recorded as "Direct" for analytics.
        if(origin == null || TextUtils.isEmpty(origin)){
            origin = "Direct";
        }
        if (getIntent().hasExtra(CARD_ID)) {
            cardId = getIntent().getStringExtra(CARD_ID);
        }
        jsonParser = WooplrJSONParser.getInstance();
        Global.determineDimensions(this);
        String collectionId = null;
        if (getIntent().hasExtra(COLLECTION_ID)) {
            collectionId = getIntent().getStringExtra(COLLECTION_ID);
        }
        if (getIntent().hasExtra(COLLECTION)) {
            String strCol = getIntent().getStringExtra(COLLECTION);
            // An empty string is skipped; a collection parsed here without theme data still
            // triggers a fetch below.
            if (strCol != null && strCol.length() > 0)
                collection = jsonParser.fromJSON(strCol, Collection.class);
        }
        setContentView(R.layout.activity_collection_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Below Lollipop, appBarLayout stays null, so a toolbar tap only scrolls the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_light_5));
            appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        }
        // Tapping the toolbar scrolls the fragment's list to the top and re-expands the app bar
        // with animation.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (detailFragment != null) {
                        ((CollectionsDetailFragment) detailFragment).scrollListToTop();
                        if (appBarLayout != null)
                            appBarLayout.setExpanded(true, true);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Theme data is required by fetchMultiLanguageDetails and loadBannerImage, so a collection
        // lacking it is fetched fresh by id.
        if (collection == null || collection.getThemeCollectionJAXB() == null)
            fetchCollection(collectionId);
        else
            fetchMultiLanguageDetails();

    }


    /**
     * Issues a GET to the collection-detail URL with the id appended; the listener parses the body
     * and continues to fetchMultiLanguageDetails.
     */
    private void fetchCollection(String collId) {
        try {
            SignPostVolleyOAuthRequest volleyRequest = new SignPostVolleyOAuthRequest<>(this,
                    Request.Method.GET, WooplrUrls.COLLECTION_DETAIL.getUrl() + collId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response == null || Utils.isEmpty(response.toString())) {
                                    showShortToast(getResources().getString(
                                            R.string.something_went_wrong));
                                    finish();
                                    return;
                                }
                                JSONObject object = new JSONObject(response.toString());
                                // A false status closes the screen with a "does not exist"
                                // message; a missing status field throws, which is only logged and
                                // leaves the screen open.
                                if (!object.getBoolean("status")) {
                                    showShortToast(getString(R.string.msg_collection_does_not_exists));
                                    finish();
                                    return;
                                }
                                // optString returns "" rather than null for a missing field; the
                                // raw response was already checked as non-empty above, so this
                                // path returns without closing or showing a fragment.
                                if (object.optString("response") == null || object.optString("response").length() <= 0) {
                                    if (response == null || response.toString().length() == 0) {
                                        showShortToast(getString(R.string.msg_collection_does_not_exists));
                                        finish();
                                    }
                                    return;
                                }
                                // Skips fragment work once the activity is finishing, for example
                                // when the user left while the request was in flight.
                                if (isFinishing()) {
                                    return;
                                }

                                collection = jsonParser.fromJSON(object.optString("response"), Collection.class);
                                // If the fetched collection still lacks theme data, nothing
                                // further happens and the progress view stays.
                                if (collection != null && collection.getThemeCollectionJAXB() != null)
                                    fetchMultiLanguageDetails();
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only network errors are surfaced, and only while resumed with no
                    // connectivity; every other error is ignored.
                    if (error instanceof NetworkError) {
                        if (resumed && !Utils
                                .isNetworkConnected(CollectionDetailActivity.this)) {
                            showShortToast(Global.NETWOR_ERROR);
                        }
                    }
                }
            });
            volleyRequest.addParameter("fromStore", false + "");
            volleyRequest.setShouldCache(true);
            // Volley doubles the timeout on each retry with the default multiplier of 1, so up to
            // four attempts wait 30 s, 60 s, 120 s and 240 s.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The "GET_COLLECTION" tag matches the cancellation in onDestroy.
            RequestQueueSingleton.getInstance(this).addToRequestQueue(volleyRequest, "GET_COLLECTION", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both tags keeps late responses from touching a destroyed activity.
        cancelTasksWithTag("GET_COLLECTION");
        cancelTasksWithTag("collection_small_multi_lang_api");
        // Suppresses the exit animation for this screen.
        overridePendingTransition(0, 0);
    }

    /**
     * Precondition: collection and its theme data are non-null; both callers check this before
     * calling.
     */
    private void fetchMultiLanguageDetails() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WooplrImageView ivBanner = (WooplrImageView) findViewById(R.id.ivBanner);
            loadBannerImage(ivBanner);
        }

        try{
            if(collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                // The localized details for the reseller collection are delivered asynchronously
                // to messageHandler under this tag; without a reseller collection the fragment is
                // shown at once.
                Utils.callSmallEntityMultiLangApi(this, messageHandler, "collection_small_multi_lang_api", collection.getThemeCollectionJAXB().getResellerCollection().getId(), null);
            } else {
                showCollectionFragment();
            }
        } catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * With a banner URL, the view is shown and given a Fresco controller that auto-plays animated
     * images. Without one, the view is hidden and the action bar and status bar fall back to the
     * solid red theme colours.
     */
    public void loadBannerImage(WooplrImageView mIcon) {
        try {
            if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getBanner_image())) {
                mIcon.setVisibility(View.VISIBLE);
                String url = Utils.getTransformedImageUrl(ImageSize.BANNER_RECTANGLE, collection.getThemeCollectionJAXB().getBanner_image(), this);
                if (Utils.isNonNullAndNonEmpty(url)) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(url)
                            .setAutoPlayAnimations(true)
                            .build();
                    mIcon.setController(controller);
                }
            } else {
                mIcon.setVisibility(View.GONE);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.primary_red)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark_red));
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Message.what == 1 carries the small-entity JSON in obj; any other value is logged and the
     * fragment is still shown. Title, description and share text from the response overwrite the
     * theme's values. Share text prefers the preferred language's entry: with language "hi", an
     * "hi" entry with empty share text and a top-level share text "X", the top-level "X" is used.
     * An exception here is only logged and no fragment is shown.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if(msg.what == 1){
                    if(msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        collectionSmall = jsonParser.fromJSON(msg.obj.toString(), CollectionSmall.class);
                        if (collectionSmall != null) {
                            if (Utils.isNonNullAndNonEmpty(collectionSmall.getTitle()))
                                collection.getThemeCollectionJAXB().setName(collectionSmall.getTitle());
                            if (Utils.isNonNullAndNonEmpty(collectionSmall.getDescription()))
                                collection.getThemeCollectionJAXB().setDescription(collectionSmall.getDescription());
                            String languageCode = Utils.getPreferredLanguageCode(CollectionDetailActivity.this, true);
                            if (Utils.isNonNullAndNonEmpty(languageCode) && collectionSmall.getMultiLanguage() != null && collectionSmall.getMultiLanguage().size() > 0 && collectionSmall.getMultiLanguage().containsKey(languageCode)) {
                                FeedItemLanguage feedItemLanguage = collectionSmall.getMultiLanguage().get(languageCode);
                                if (Utils.isNonNullAndNonEmpty(feedItemLanguage.getShareText()))
                                    collection.getThemeCollectionJAXB().setShareDescription(feedItemLanguage.getShareText());
                                else if (Utils.isNonNullAndNonEmpty(collectionSmall.getShareText()))
                                    collection.getThemeCollectionJAXB().setShareDescription(collectionSmall.getShareText());
                            } else if (Utils.isNonNullAndNonEmpty(collectionSmall.getShareText())) {
                                collection.getThemeCollectionJAXB().setShareDescription(collectionSmall.getShareText());
                            }
                            showCollectionFragment();
                            return;
                        }
                    }
                    showCollectionFragment();
                } else {
                    WooplrLogger.e(getResources().getString(R.string.something_went_wrong));
                    showCollectionFragment();
                }
            } catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Hides the progress view and passes the collection JSON, the screen name
     * ("seller_collection_page" for influencers, else "plp"), the card id and the small-entity
     * JSON or null. commitAllowingStateLoss lets the transaction go through even when a late
     * network response arrives after the activity's state was saved.
     */
    private void showCollectionFragment() {
        try {
            findViewById(R.id.progressCollectionDetail).setVisibility(View.GONE);
            detailFragment = CollectionsDetailFragment.newInstance(jsonParser.toJSON(collection),
                                Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp", cardId,collectionSmall != null ? jsonParser.toJSON(collectionSmall) : null);
            FragmentManager fg = getSupportFragmentManager();
            fg.beginTransaction().replace(R.id.fragment_container, detailFragment).commitAllowingStateLoss();
            jsonParser = null;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            // The analytics id is the reseller collection id when the theme has one (null if that
            // id is empty); otherwise it is the theme id, or the collection's own id when there is
            // no theme.
            String collectionId = null;
            if(collection != null) {
                if(collection.getThemeCollectionJAXB() != null && collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                    if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getResellerCollection().getId()))
                        collectionId = collection.getThemeCollectionJAXB().getResellerCollection().getId();
                } else {
                    collectionId = collection.getThemeCollectionJAXB() != null ? collection.getThemeCollectionJAXB().getId() : collection.getId();
                }
            }
            Global.getInstance().getAnalyticsHelper().init().
                    withScreenName(Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp").
                    withOrigin(origin).
                    withResellerCollectionId(collectionId).
                    sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        resumed = false;
    }

    /**
     * Returns the resolved origin, which is "Direct" when none was passed in.
     */
    public String getParentOrigin() {
        return origin;
    }

}
