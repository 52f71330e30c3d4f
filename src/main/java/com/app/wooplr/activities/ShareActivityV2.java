/*
 * Runs a bottom-sheet share screen for a single product or collection, which arrives as JSON in
 * the launching intent. onCreate reads the extras and parses the item into images and categories.
 * It then builds a collage cover, starts a link-shortening request whose reply arrives on
 * shortenedUrlHandler, and sets up a vertical list driven by ShareV2Adapter. The adapter calls
 * back through the inner ShareHelper, which reads and writes the activity's fields: the chosen
 * photo and link actions, the shortened link, the selected language and the downloaded file URIs.
 * Downloaded photo files come back as a local broadcast to downloadCompletedReceiver, which hands
 * them to ShareUtils.
 */
package com.app.wooplr.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.ShareV2Adapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.models.headers.SocialReverseLinking;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

/**
 * Implements OnTouchListener so that touches on the top area and the close control dismiss the
 * screen.
 */
public class ShareActivityV2 extends WooplrBaseActivity implements View.OnTouchListener {
    public static final String ACTION = "action";
    public static final String URL_SHORTNING_REQ = "url_shortning_req";
    public static final String SECTION_TO_OPEN = "section_to_open";
    public static final String RESELLER_COLL_ID = "reseller_coll_id";
    public static final String TAG_FIRST_SHARE_BONUS_REQ = "first_share_bonus_req";
    public static final String CLICKED_ON_VIDEO = "clicked_on_video";
    /**
     * Action codes stored in photoOptionsAction and linkOptionsAction and switched on by
     * ShareHelper. Codes 11 to 14 share the product's video. Codes 101 and 102 are modes passed to
     * the download dialog rather than stored choices.
     */
    public static final int ACTION_SHARE_MORE = 1;
    public static final int ACTION_SHARE_WHATSAPP = 2;
    public static final int ACTION_DOWNLOAD_IMAGES = 3;
    public static final int ACTION_SHARE_FACEBOOK_WALL = 4;

    public static final int ACTION_SHARE_FACEBOOK_STORIES = 5;
    public static final int ACTION_SHARE_INSTAGRAM = 6;
    public static final int ACTION_SHARE_INSTAGRAM_STORIES = 7;
    public static final int ACTION_SHARE_TWITTER = 8;

    public static final int ACTION_SHARE_EMAIL = 9;
    public static final int ACTION_COPY_LINK = 10;

    public static final int ACTION_SHARE_VIDEO_FACEBOOK_WALL = 11;
    public static final int ACTION_SHARE_VIDEO_FACEBOOK_STORIES = 12;
    public static final int ACTION_SHARE_VIDEO_WHATSAPP = 13;
    public static final int ACTION_SHARE_VIDEO_MORE = 14;

    public static final int ACTION_DOWNLOAD_ALL_AND_RETURN_TO_CALLER_SCREEN = 101;
    public static final int ACTION_DOWNLOAD_COVER_AND_RETURN_TO_CALLER_SCREEN = 102;

    /**
     * Section ids used by SECTION_TO_OPEN, highlightDot and the scroll listener. Only 2 and 3
     * cause an initial scroll, so 1 and any other value leave the list at the top.
     */
    public static final int SECTION_SHARE_PHOTOS = 1;
    public static final int SECTION_SHARE_DESCRIPTION = 2;
    public static final int SECTION_SHARE_LINK = 3;
    public static final int NO_OF_ROWS = 2;
    public static final int NO_OF_COLUMNS = 3;

    /**
     * Action of the local broadcast that downloadCompletedReceiver listens for. The next two keys
     * are the extras it reads: a list of URIs or a single cover URI.
     */
    public static final String DOWNLOAD_PHOTOS_COMPLETED_BROADCAST = "download_photos_completed_broadcast";
    public static final String DOWNLOADED_COVER_PHOTO_FILE_URI = "downloaded_cover_photo_file_uri";
    public static final String DOWNLOADED_PHOTOS_FILE_URIS = "downloaded_photos_file_uris";
    /**
     * Keys of the extras read in onCreate. SHARE_TYPE is compared, ignoring case, against
     * COLLECTION and PRODUCT, and SHARE_TYPE_OBJ holds the matching JSON.
     */
    public static final String SHARE_TYPE_OBJ = "share_type_object";
    public static final String SHARE_TYPE = "share_type";
    public static final String COLLECTION = "collection";
    public static final String PRODUCT = "product";
    public static final String SHARE_BANNER_URL = "banner_url";
    public static final String FEED_CARD_ID = "feed_card_id";
    public static final String SHARE_FEED_LANGUAGE_OBJ = "share_feed_language_obj";
    public static final String UTM_SOURCE_SCREEN = "source_screen";
    public static final String SOURCE_ORDER = "source_order";
    public static final String SOURCE_CEO = "source_ceo";
    public static final String SOURCE_LOOK = "source_look";
    public static final String SOURCE_SEARCH = "source_search";

    /**
     * Set only for product shares, as the product id turned into a string. It stays null for
     * collections and is sent with every analytics call.
     */
    private String productId;
    private RecyclerView recyclerView;
    /**
     * Last photo-section option recorded through ShareHelper. 0 means none was picked, and
     * goAheadWithShare then takes its default download-all path.
     */
    private int photoOptionsAction = 0;
    /**
     * Cap handed to the adapter through getMaxCountForCollectionCatalogue. Header metadata may
     * replace it, and a negative value falls back to 20.
     */
    private int maxCollectionCount = 20;
    /**
     * Last link-section option. 0 falls into the copy-link default in both
     * getShareLinkWithRefParams and handleShareLinkSectionButtonClicks.
     */
    private int linkOptionsAction = 0;
    //Other Data
    private WooplrJSONParser jsonParser;
    private WooplrImageLoader imageLoader;
    /**
     * Read from header metadata and passed to the Facebook wall sharers for photos, video and
     * links.
     */
    private boolean useIntentForFbShare;
    private ShareHelper shareHelper;
    private int sectionToOpen = SECTION_SHARE_PHOTOS;
    private Collection collection;
    private Product product;
    private String origin;
    private String shareType;
    private String shareTypeObject;
    /**
     * Images the adapter shows. prepareCollageImage puts the collage at index 0, ahead of the
     * item's own image ids that loadShareData added.
     */
    private ArrayList<String> imagesList = new ArrayList<>();
    /**
     * Null until the first download broadcast. Afterwards it keeps the last list, so a broadcast
     * carrying neither extra re-shares the previous files.
     */
    private ArrayList<Uri> downloadedUris = null;
    /**
     * Shortened link stored by the handler. While it is null or empty, getShareLink builds the
     * full web link instead.
     */
    private String shareLink;
    /**
     * True from the moment the shortening request is sent until the handler gets any reply.
     * Link-section clicks in that window only show progress.
     */
    private boolean loadingShareLink = false;
    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main looper, one at a time, after onCreate has returned.
     */
    private Handler shortenedUrlHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                // Cleared before the finishing check so the flag never stays set, even for a reply
                // that arrives while the screen is closing.
                loadingShareLink = false;
                if (isFinishing()) {
                    return;
                }

                // Dismisses the progress that a link-section click showed while the request was
                // pending.
                dismissProgress();

                // A what of 1 with a non-empty payload stores the link and rebinds only the link
                // section. A what of 1 with an empty payload, or 2, shows a generic error. A 3
                // shows the network message. Any other code does nothing beyond the clean-up
                // above.
                if (message.what == 1) {
                    if (message.obj != null && Utils.isNonNullAndNonEmpty(message.obj.toString())) {
                        shareLink = message.obj.toString();
                        adapter.notifyItemChanged(adapter.getShareLinkSectionPosInAdapter());
                    } else {
                        showShortToast(getResources().getString(R.string.something_went_wrong));
                    }
                } else if (message.what == 3) {
                    showShortToast(Global.NETWOR_ERROR);
                } else if (message.what == 2) {
                    showShortToast(getResources().getString(R.string.something_went_wrong));
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };
    private ShareV2Adapter adapter;
    private ShareMerchandising shareMerchandising;
    private Language language;
    private String mediumLink, campaignLink, utmContent, sourceScreen, bannerUrl, cardId, feedLanguageObj;
    private SocialReverseLinking socialReverseLinking;
    //Broadcast to get downloaded photos paths
    private BroadcastReceiver downloadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isFinishing()) {
                    return;
                }

                if (intent != null && intent.getExtras() != null) {
                    //Receives file list
                    if (intent.hasExtra(DOWNLOADED_PHOTOS_FILE_URIS)) {
                        downloadedUris = intent.getParcelableArrayListExtra(DOWNLOADED_PHOTOS_FILE_URIS);
                    }

                    //Receives Cover Photo
                    if (intent.hasExtra(DOWNLOADED_COVER_PHOTO_FILE_URI)) {
                        Uri uri = intent.getParcelableExtra(DOWNLOADED_COVER_PHOTO_FILE_URI);
                        if (uri != null) {
                            if (downloadedUris == null) {
                                downloadedUris = new ArrayList<>();
                            } else {
                                downloadedUris.clear();
                            }
                            downloadedUris.add(uri);
                        }
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            // Runs even after an exception above, using whatever downloadedUris now holds. A null
            // or empty list shows an error instead of sharing.
            if (Utils.isListNonNullAndNonEmpty(downloadedUris)) {
                shareHelper.sharePhotosWithDescription();
            } else {
                showShortToast(getResources().getString(R.string.error_occurred));
            }
        }
    };
    /**
     * Category names of the item, filled by loadShareData and passed to share analytics.
     */
    private String category0, category1, category2;
    /**
     * One indicator dot per section, dimmed or lit by highlightDot.
     */
    private View dot1View, dot2View, dot3View;
    private String collageImageUrl;
    private String resellerCollId;
    private String shareItem;
    private Boolean clickedOnVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            //SetContentView
            setContentView(R.layout.activity_share_v2);

            // Each extra is read only when present, so the fields otherwise keep their defaults;
            // for example, sectionToOpen stays on the photos section.
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin")) {
                    origin = getIntent().getStringExtra("origin");
                }

                if (getIntent().hasExtra(SHARE_TYPE)) {
                    shareType = getIntent().getStringExtra(SHARE_TYPE);
                }

                // With extras present, a missing or empty share type closes the screen before any
                // other setup.
                if (shareType == null || Utils.isEmpty(shareType)) {
                    finish();
                    return;
                }

                if (getIntent().hasExtra(SHARE_TYPE_OBJ)) {
                    shareTypeObject = getIntent().getStringExtra(SHARE_TYPE_OBJ);
                }

                if (getIntent().hasExtra(SHARE_BANNER_URL)) {
                    bannerUrl = getIntent().getStringExtra(SHARE_BANNER_URL);
                }

                if (getIntent().hasExtra(FEED_CARD_ID)) {
                    cardId = getIntent().getStringExtra(FEED_CARD_ID);
                }

                if (getIntent().hasExtra(SHARE_FEED_LANGUAGE_OBJ)) {
                    feedLanguageObj = getIntent().getStringExtra(SHARE_FEED_LANGUAGE_OBJ);
                }

                if (getIntent().hasExtra(UTM_SOURCE_SCREEN)) {
                    sourceScreen = getIntent().getStringExtra(UTM_SOURCE_SCREEN);
                }

                if (getIntent().hasExtra(SECTION_TO_OPEN)) {
                    sectionToOpen = getIntent().getIntExtra(SECTION_TO_OPEN, SECTION_SHARE_PHOTOS);
                }

                if (getIntent().hasExtra(RESELLER_COLL_ID)) {
                    resellerCollId = getIntent().getStringExtra(RESELLER_COLL_ID);
                }

                if (getIntent().hasExtra(CLICKED_ON_VIDEO)) {
                    clickedOnVideo = getIntent().getBooleanExtra(CLICKED_ON_VIDEO, false);
                }
            }

            //Initialize Data Objects
            imageLoader = WooplrImageLoader.getInstance();
            jsonParser = WooplrJSONParser.getInstance();
            shareHelper = new ShareHelper();
            // Chooses the campaign linker below. A failure while reading the profile counts as
            // influencer.
            boolean isInfluencer;
            try {
                isInfluencer = Global.getInstance().isInfluencer(Global.getInstance().getProfile(this).getProfileUrl());
            } catch (Exception e) {
                WooplrLogger.d(e);
                isInfluencer = true;
            }
            // Must run before utmContent and loadShareData, since both read socialReverseLinking.
            // If it fails, the field stays null and the medium link later comes out null.
            try {
                socialReverseLinking = DynamicHeadersUtil.getInstance(this).getDynamicHeadersFromJSON().getSocialReverseLinking();
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // From here the order matters. loadShareData parses the item that prepareCollageImage
            // and shareHelper.getShareLink read, so both must come after it.
            utmContent = ShareUtils.getUtmContentLinker(sourceScreen, socialReverseLinking);

            //Load Data
            loadShareData();

            //Generate CollageImage
            prepareCollageImage();

            //Generate Short Link
            try {
                // campaignLink is read later by getShareLinkWithRefParams. A null
                // socialReverseLinking throws here, and the catch leaves campaignLink null.
                if (isInfluencer) {
                    campaignLink = socialReverseLinking.getCampaignLinker().getInfluencer();
                } else {
                    campaignLink = socialReverseLinking.getCampaignLinker().getBuyer();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // Set before the request so that a link click arriving before the reply shows progress
            // instead of copying the long link. The handler clears the flag.
            loadingShareLink = true;
            // Sends the long web link, because shareLink is still null at this point. The reply
            // goes to shortenedUrlHandler under the URL_SHORTNING_REQ tag, which onDestroy
            // cancels.
            ShareUtils.getShortenedUrlFromApi(shareHelper.getShareLink(), shareType, this, shortenedUrlHandler, URL_SHORTNING_REQ);

            //Bottom Sheet
            BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
            // Shows the sheet fully expanded from the start.
            bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehaviour.setBottomSheetCallback(new BottomSheetBehaviourCallback(this));
            //View Touch Events
            findViewById(R.id.viewTopPart).setOnTouchListener(this);
            findViewById(R.id.llClose).setOnTouchListener(this);
            //Initialize Dot Indicator
            dot1View = findViewById(R.id.viewDot1);
            dot2View = findViewById(R.id.viewDot2);
            dot3View = findViewById(R.id.viewDot3);

            //Initialize recycler
            recyclerView = (RecyclerView) findViewById(R.id.rvShare);
            recyclerView.setHasFixedSize(true);
            // The adapter receives the helper rather than copies of the data, so at bind time it
            // reads live state such as shareLink and the language.
            adapter = new ShareV2Adapter(shareHelper);

            getResources().getDimension(R.dimen.share_photos_left_padding);
            getResources().getDimension(R.dimen.share_photos_right_padding);
            Utils.convertdpToPixels(2, this);

            //Add Layout Manager
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            //Set ItemDecoration
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    try {
                        outRect.set(0, 0, 0, 0);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Wraps the scroll listener so the image loader pauses during scroll and fling as the
            // UILOptions flags set.
            recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(), UILOptions.pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // Picks the dot from the last visible item: the description position
                        // first, then the link position, else photos. For example, if the link
                        // section is the last item on screen, even partly, dot 3 lights.
                        if (((LinearLayoutManager) ShareActivityV2.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition() == adapter.getShareDescriptionSectionPosInAdapter()) {
                            highlightDot(SECTION_SHARE_DESCRIPTION);
                        } else if (((LinearLayoutManager) ShareActivityV2.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition() == adapter.getShareLinkSectionPosInAdapter()) {
                            highlightDot(SECTION_SHARE_LINK);
                        } else {
                            highlightDot(SECTION_SHARE_PHOTOS);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }));

            boolean isFirstShareBonusGiven = mSharedPreferencesHelper.getPreferences().getBoolean("first_share_bonus_given", false);
            if (!isFirstShareBonusGiven) {
                Global.getInstance().getProfile(this).getShareBonusCount();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Sits outside the main try, so it runs even when setup above failed. shareMerchandising
        // reads the language code set on the previous line, so the two must stay in this order.
        language = Utils.getPreferredLanguage(this, Utils.getSharePreferredLanguageCode(this, true));
        shareMerchandising = Utils.getShareMerchandisingFromHeaderJson(ShareActivityV2.this, shareHelper.getSelectedShareLanguageCode());

        try {
            DynamicHeaders headerData = DynamicHeadersUtil.getInstance(getActivity()).getDynamicHeadersFromJSON();
            if (headerData != null && headerData.getHeaderMetaData() != null) {
                useIntentForFbShare = headerData.getHeaderMetaData().isShouldUseIntentForFBShare();
                maxCollectionCount = headerData.getHeaderMetaData().getMaxCountForCollectionCatalogue();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Guards against a negative header value: -1 becomes 20, while 0 is kept.
        if (maxCollectionCount < 0) {
            maxCollectionCount = 20;
        }

        try {
            Global.getInstance().getAnalyticsHelper()
                    .init()
                    .withScreenName("share")
                    .withOrigin(origin)
                    .withProductId(productId)
                    .withResellerCollectionId(resellerCollId)
                    .withCardId(cardId)
                    .withShareItem(shareItem)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        //Register Local Broadcast Receiver
        try {
            // Registered once in onCreate and removed in onDestroy, so the receiver only acts
            // while this screen exists.
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadCompletedReceiver, new IntentFilter(DOWNLOAD_PHOTOS_COMPLETED_BROADCAST));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            // Scrolls to the requested section. The photos section, or an unknown value, leaves
            // the list at its start.
            if (sectionToOpen == SECTION_SHARE_DESCRIPTION) {
                recyclerView.scrollToPosition(adapter.getShareDescriptionSectionPosInAdapter());
            } else if (sectionToOpen == SECTION_SHARE_LINK) {
                recyclerView.scrollToPosition(adapter.getShareLinkSectionPosInAdapter());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Fills the item fields from shareTypeObject according to shareType. An unknown type leaves
     * collection, product and imagesList untouched.
     */
    private void loadShareData() {
        if (shareType.equalsIgnoreCase(ShareActivityV2.COLLECTION)) {
            collection = WooplrJSONParser.getInstance().fromJSON(shareTypeObject, Collection.class);
            // Uses the collection medium linker when the reverse-linking headers loaded, and null
            // otherwise.
            mediumLink = socialReverseLinking != null ? socialReverseLinking.getMediumLinker().getCollection() : null;
            shareItem = "plp";
            category0 = collection.getThemeCollectionJAXB().getCategory0();
            category1 = collection.getThemeCollectionJAXB().getCategory1();
            category2 = collection.getThemeCollectionJAXB().getCategory2();

            //Set Resller ID
            if (collection != null && collection.getThemeCollectionJAXB() != null && collection.getThemeCollectionJAXB().getResellerCollection() != null && Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getResellerCollection().getId())) {
                resellerCollId = collection.getThemeCollectionJAXB().getResellerCollection().getId();
            } else {
                resellerCollId = collection.getThemeCollectionJAXB().getId();
            }

            //Load image list
            try {
                // Adds one image id per product in the collection, in list order.
                if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList())) {
                    for (MiniProduct miniProduct : collection.getThemeCollectionJAXB().getProductList()) {
                        imagesList.add(miniProduct.getImage_pid());
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        } else if (shareType.equalsIgnoreCase(ShareActivityV2.PRODUCT)) {
            product = WooplrJSONParser.getInstance().fromJSON(shareTypeObject, Product.class);
            // Uses the product medium linker when the reverse-linking headers loaded, and null
            // otherwise.
            mediumLink = socialReverseLinking != null ? socialReverseLinking.getMediumLinker().getProduct() : null;
            shareItem = "pdp";
            category0 = product.getCategory();
            category1 = product.getSubCategory();
            category2 = product.getSubCategory2();
            // Turns the id into a string by concatenation, so a numeric id 42 becomes "42".
            productId = product.getId() + "";

            //Load image list
            try {
                // Adds every image id of the product, in order.
                if (Utils.isArrayNonNullAndNonEmpty(product.getImage_pid())) {
                    for (String image_pid : product.getImage_pid()) {
                        imagesList.add(image_pid);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Builds the collage cover URL from the parsed item and puts it first in imagesList, so it
     * must run after loadShareData.
     */
    private void prepareCollageImage() {
        try {
            if (shareType.equalsIgnoreCase(ShareActivityV2.COLLECTION)) {
                // Fallback value passed on when the create date is missing or not a number.
                Long timestamp = 2L;
                try {
                    timestamp = Long.parseLong(collection.getThemeCollectionJAXB().getCreateDate());
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                // The last argument is the parity result of the create date, which the collage
                // builder receives as a flag.
                collageImageUrl = Utils.getCollectionShareCollageImageUrlV2(collection.getThemeCollectionJAXB().getName().trim(), collection.getThemeCollectionJAXB().getProductList(), Utils.isOdd(timestamp));
            } else if (shareType.equalsIgnoreCase(ShareActivityV2.PRODUCT)) {
                // Uses the first image twice when only one exists, so a product with a single
                // image id gets it as both pictures. The parity flag comes from the create date
                // when it is positive, otherwise from the product id.
                collageImageUrl = Utils.getProductShareCollageImageUrlV2(product.getImage_pid()[0], (product.getImage_pid().length > 1 ? product.getImage_pid()[1] : product.getImage_pid()[0]), product.getName(), Utils.isOdd((product.getCreateDate() != null && product.getCreateDate().longValue() > 0L) ? product.getCreateDate() : product.getId()));
            }

            // Only a non-empty URL is inserted. It goes at index 0, so the cover shows first and
            // the earlier images shift down by one.
            if (Utils.isNonNullAndNonEmpty(collageImageUrl)) {
                imagesList.add(0, collageImageUrl);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Consumes every touch on both views by returning true. Only a finger-down on the close
     * control or the top area triggers back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try {
            int viewId = v.getId();
            if ((viewId == R.id.llClose || viewId == R.id.viewTopPart) && event.getAction() == MotionEvent.ACTION_DOWN) {
                onBackPressed();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return true;
    }

    /**
     * Finishes through the default back handling, then replaces the exit animation so the sheet
     * slides down.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Sets alpha 1 on the given section's dot and 0.15 on the other two. Unknown sections change
     * nothing.
     */
    private void highlightDot(int section) {
        switch (section) {
            case SECTION_SHARE_PHOTOS:
                dot1View.setAlpha(1);
                dot2View.setAlpha(.15f);
                dot3View.setAlpha(.15f);
                break;
            case SECTION_SHARE_DESCRIPTION:
                dot2View.setAlpha(1);
                dot3View.setAlpha(.15f);
                dot1View.setAlpha(.15f);
                break;
            case SECTION_SHARE_LINK:
                dot3View.setAlpha(1);
                dot1View.setAlpha(.15f);
                dot2View.setAlpha(.15f);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels both tagged requests so no reply reaches this screen after it closes, then removes
     * the broadcast receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Cancel pending requests
        cancelTasksWithTag(URL_SHORTNING_REQ);
        cancelTasksWithTag(TAG_FIRST_SHARE_BONUS_REQ);
        //Unregister Local Broadcast Receiver
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadCompletedReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //If Activity returned without any problem
        if (resultCode == RESULT_OK) {
            try {
                // The permission screen returned OK, so the stored photo action continues.
                if (requestCode == SharePermissionInfoActivity.REQUEST_CODE) {
                    shareHelper.goAheadWithShare();
                } else if (requestCode == ShareLangSelectActivity.REQUEST_CODE) {
                    // A language picked in the language screen arrives as JSON. It is saved as the
                    // share preference, the merchandising for that code is reloaded, and only the
                    // description section is rebound.
                    if (data != null && data.getExtras() != null && data.hasExtra("selected_language")) {
                        String languageStr = data.getStringExtra("selected_language");
                        if (Utils.isNonNullAndNonEmpty(languageStr)) {
                            language = WooplrJSONParser.getInstance().fromJSON(languageStr, Language.class);
                            if (language != null) {
                                Global.getInstance().setPreferredLanguageForSharePreference(language.getCode());
                                shareMerchandising = Utils.getShareMerchandisingFromHeaderJson(ShareActivityV2.this, shareHelper.getSelectedShareLanguageCode());
                                adapter.notifyItemChanged(adapter.getShareDescriptionSectionPosInAdapter());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Non-static inner class handed to the adapter. It reads and changes the enclosing activity's
     * fields, so its getters return current values. Its setters record the user's choice for later
     * steps such as onActivityResult and the download receiver.
     */
    public class ShareHelper {

        /*******************************************************
         * Load Data
         **********/

        public ArrayList<String> getImagesList() {
            return imagesList;
        }

        public Boolean isClickedOnVideo() {
            return clickedOnVideo;
        }

        /*******************************************************
         * Objects
         **********/
        public WooplrImageLoader getImageLoader() {
            return imageLoader;
        }

        public ShareActivityV2 getActivity() {
            return ShareActivityV2.this;
        }

        public String getShareType() {
            return shareType;
        }

        public ShareMerchandising getShareMerchandising() {
            return shareMerchandising;
        }

        /*******************************************************
         * Get Product or Collection
         **********/
        public Product getProduct() {
            return product;
        }

        public Collection getCollection() {
            return collection;
        }

        public boolean shouldUseIntentForFbShare() {
            return useIntentForFbShare;
        }

        /**
         * Returns the shortened link once the handler has stored one. Otherwise it joins the
         * subdomain URL with the item's web link, adding a slash when the link lacks one. For
         * example, web links "abc" and "/abc" both end up as the base followed by "/abc". An
         * unknown share type returns the base alone.
         */
        public String getShareLink() {
            if (shareLink != null && !Utils.isEmpty(shareLink)) {
                return shareLink;
            } else {
                if (shareType.equalsIgnoreCase(ShareActivityV2.PRODUCT)) {
                    if (product.getWebLink().startsWith("/")) {
                        return Utils.getSubDomainUrlWithHttpsPreferred(ShareActivityV2.this) + product.getWebLink();
                    } else {
                        return Utils.getSubDomainUrlWithHttpsPreferred(ShareActivityV2.this) + "/" + product.getWebLink();
                    }

                } else if (shareType.equalsIgnoreCase(ShareActivityV2.COLLECTION)) {
                    if (collection.getThemeCollectionJAXB().getWebLink().startsWith("/")) {
                        return Utils.getSubDomainUrlWithHttpsPreferred(ShareActivityV2.this) + collection.getThemeCollectionJAXB().getWebLink();
                    } else {
                        return Utils.getSubDomainUrlWithHttpsPreferred(ShareActivityV2.this) + "/" + collection.getThemeCollectionJAXB().getWebLink();
                    }
                } else {
                    return Utils.getSubDomainUrlWithHttpsPreferred(ShareActivityV2.this);
                }
            }
        }

        //Photos
        public void setClickedPhotoOptionsAction(int action) {
            photoOptionsAction = action;
        }

        public int getClickedPhotoOptionsAction() {
            return photoOptionsAction;
        }

        //Link
        public void setClickedLinkOptionsAction(int action) {
            linkOptionsAction = action;
        }

        /***************************************************************************
         * Photos Section
         ***************************/

        public void goAheadWithShare() {
            try {
                switch (photoOptionsAction) {
                    case ShareActivityV2.ACTION_SHARE_MORE:
                    case ShareActivityV2.ACTION_SHARE_FACEBOOK_WALL:
                        Utils.openShareDownloadImagesDialog(collection, product, getSupportFragmentManager(), null, ShareActivityV2.ACTION_DOWNLOAD_ALL_AND_RETURN_TO_CALLER_SCREEN, getOrigin(), cardId, bannerUrl, feedLanguageObj,getSelectedShareLanguageCode());
                        break;
                    case ShareActivityV2.ACTION_SHARE_WHATSAPP:
                        Utils.openWhatsAppShareActivity(getActivity(), "share", 2, collection, product, null, null, "share", cardId, bannerUrl, feedLanguageObj,resellerCollId);
                        break;
                    case ShareActivityV2.ACTION_DOWNLOAD_IMAGES:
                        Utils.openShareDownloadImagesDialog(collection, product, getSupportFragmentManager(), null, ShareActivityV2.ACTION_DOWNLOAD_IMAGES, getOrigin(), cardId, bannerUrl, feedLanguageObj,getSelectedShareLanguageCode());
                        break;
                    case ACTION_SHARE_VIDEO_FACEBOOK_WALL:
                        // For a collection share, getProduct() returns null, so the resulting
                        // NullPointerException is caught and only logged.
                        try {
                            ShareUtils.shareVideoOnFBWall(ShareActivityV2.this, shareHelper.getProduct().getVideoId(),useIntentForFbShare);
                        } catch (NullPointerException e) {
                            WooplrLogger.e("Video id is null");
                        }
                        break;
                    case ACTION_SHARE_VIDEO_FACEBOOK_STORIES:
                        try {
                            ShareUtils.shareVideoOnFbStories(ShareActivityV2.this, shareHelper.getProduct().getVideoId());
                        } catch (NullPointerException e) {
                            WooplrLogger.e("Video id is null");
                        }
                        break;
                    case ACTION_SHARE_VIDEO_WHATSAPP:
                        try {
                            ShareUtils.shareVideoOnWhatsapp(ShareActivityV2.this, shareHelper.getProduct().getVideoId());

                        } catch (NullPointerException e) {
                            WooplrLogger.e("Video id is null");
                        }
                        break;
                    case ACTION_SHARE_VIDEO_MORE:
                        try {
                            ShareUtils.shareVideoViaOthers(ShareActivityV2.this, shareHelper.getProduct().getVideoId());

                        } catch (NullPointerException e) {
                            WooplrLogger.e("Video id is null");
                        }
                        break;
                    case ACTION_SHARE_FACEBOOK_STORIES:
                    case ShareActivityV2.ACTION_SHARE_INSTAGRAM:
                    case ShareActivityV2.ACTION_SHARE_INSTAGRAM_STORIES:
                    case ShareActivityV2.ACTION_SHARE_TWITTER:
                        Utils.openShareDownloadImagesDialog(collection, product, getSupportFragmentManager(), null, ShareActivityV2.ACTION_DOWNLOAD_COVER_AND_RETURN_TO_CALLER_SCREEN, getOrigin(), cardId, bannerUrl, feedLanguageObj,getSelectedShareLanguageCode());
                        break;
                    default:
                        Utils.openShareDownloadImagesDialog(collection, product, getSupportFragmentManager(), null, ShareActivityV2.ACTION_DOWNLOAD_ALL_AND_RETURN_TO_CALLER_SCREEN, getOrigin(), cardId, bannerUrl, feedLanguageObj,getSelectedShareLanguageCode());
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }//End goAheadWithShare

        //Called once the downloaded photos are received
        private void sharePhotosWithDescription() {
            try {
                String text = getDescriptionToShare();
                ShareUtils.copyDescriptionToClipboardWithToast(getActivity(), text);
                switch (photoOptionsAction) {
                    case ShareActivityV2.ACTION_SHARE_MORE:
                        ShareUtils.sharePhotosViaOthers(getActivity(), downloadedUris, text);
                        break;
                    case ShareActivityV2.ACTION_SHARE_FACEBOOK_WALL:
                        ShareUtils.sharePhotosOnFBWall(getActivity(), downloadedUris, useIntentForFbShare, text);
                        break;
                    case ShareActivityV2.ACTION_SHARE_FACEBOOK_STORIES:
                        ShareUtils.sharePhotosOnFBStories(getActivity(), downloadedUris.get(0), text);
                        break;
                    case ShareActivityV2.ACTION_SHARE_INSTAGRAM:
                        ShareUtils.sharePhotosOnInstagram(getActivity(), downloadedUris.get(0), text);
                        break;
                    case ShareActivityV2.ACTION_SHARE_INSTAGRAM_STORIES:
                        ShareUtils.sharePhotosOnInstagramStories(getActivity(), downloadedUris.get(0), text);
                        break;
                    case ShareActivityV2.ACTION_SHARE_TWITTER:
                        ShareUtils.sharePhotosOnTwitter(getActivity(), downloadedUris.get(0), text);
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /*******************************************************
         * Shared Objects
         *****************/
        public int getMaxCountForCollectionCatalogue() {
            // Cap for the collection catalogue; it is 0 or above once onCreate's header step has
            // run.
            return maxCollectionCount;
        }//End getMaxCountForCollectionCatalogue

        public WooplrJSONParser getWooplrJsonParser() {
            return jsonParser;
        }


        public String getShareFeedLanguageObj() {
            return feedLanguageObj;
        }

        public Language getSelectedShareLanguage() {
            return language;
        }

        /**
         * Returns null when no language is loaded, and callers pass that null on.
         */
        public String getSelectedShareLanguageCode() {
            return language != null ? language.getCode() : null;
        }

        /**
         * Never returns null: a failure or an empty result becomes "".
         */
        public String getDescriptionToShare() {
            String description = null;
            try {
                if (shareType.equalsIgnoreCase(ShareActivityV2.PRODUCT)) {
                    description = ShareUtils.getFormattedProductDescriptionForShare(product, shareMerchandising, true, feedLanguageObj, ShareActivityV2.this, getSelectedShareLanguageCode());
                } else if (shareType.equalsIgnoreCase(ShareActivityV2.COLLECTION)) {
                    description = ShareUtils.getFormattedCollectionDescriptionForShare(collection, shareMerchandising, true, feedLanguageObj, ShareActivityV2.this, getSelectedShareLanguageCode());
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            if (!Utils.isNonNullAndNonEmpty(description)) {
                description = "";
            }
            return description;
        }

        /**
         * Picks the source referral value for the clicked option. Facebook wall, Instagram, email,
         * Twitter, WhatsApp and more each have their own, and every other code, such as
         * ACTION_COPY_LINK, uses the copy-link value. Missing reverse-linking headers leave it
         * null, and the link is still built with the medium, campaign, utm content and language.
         */
        public String getShareLinkWithRefParams(int optionClicked) {
            String refParam = null;
            try {
                switch (optionClicked) {
                    case ShareActivityV2.ACTION_SHARE_FACEBOOK_WALL:
                        refParam = socialReverseLinking.getSourceLinker().getFacebook();
                        break;
                    case ShareActivityV2.ACTION_SHARE_INSTAGRAM:
                        refParam = socialReverseLinking.getSourceLinker().getInstagram();
                        break;
                    case ShareActivityV2.ACTION_SHARE_EMAIL:
                        refParam = socialReverseLinking.getSourceLinker().getEmail();
                        break;
                    case ShareActivityV2.ACTION_SHARE_TWITTER:
                        refParam = socialReverseLinking.getSourceLinker().getTwitter();
                        break;
                    case ShareActivityV2.ACTION_SHARE_WHATSAPP:
                        refParam = socialReverseLinking.getSourceLinker().getWhatsapp();
                        break;
                    case ShareActivityV2.ACTION_SHARE_MORE:
                        refParam = socialReverseLinking.getSourceLinker().getOther();
                        break;
                    default:
                        refParam = socialReverseLinking.getSourceLinker().getCopylink();
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            return ShareUtils.updatelinkWithUtmForShare(getShareLink(), refParam, mediumLink, campaignLink, utmContent, getSelectedShareLanguageCode(), getActivity());
        }

        /*************************************************************
         *
         * Share Link Section
         ***********************/
        public void handleShareLinkSectionButtonClicks() {
            try {
                // While the shortening request is pending, this only shows progress and nothing in
                // this class replays the click, so the user taps again after the handler dismisses
                // it.
                if (loadingShareLink) {
                    getActivity().showProgress();
                } else {
                    // Copies the link for every option, then recomputes it for the chosen target.
                    // The default case, such as copy link, only shows the copied toast.
                    Utils.copyTextToClipboard("" + shareHelper.getShareLinkWithRefParams(linkOptionsAction), "Share URL", shareHelper.getActivity());
                    switch (linkOptionsAction) {
                        case ShareActivityV2.ACTION_SHARE_EMAIL:
                            ShareUtils.shareTextOnEmail(shareHelper.getShareLinkWithRefParams(linkOptionsAction), shareHelper.getActivity());
                            break;
                        case ShareActivityV2.ACTION_SHARE_TWITTER:
                            ShareUtils.shareTextOnTwitter(shareHelper.getShareLinkWithRefParams(linkOptionsAction), shareHelper.getActivity());
                            break;
                        case ShareActivityV2.ACTION_SHARE_WHATSAPP:
                            ShareUtils.shareTextOnWhatsapp(shareHelper.getShareLinkWithRefParams(linkOptionsAction), shareHelper.getActivity());
                            break;
                        case ShareActivityV2.ACTION_SHARE_FACEBOOK_WALL:
                            ShareUtils.shareTextOnFacebook(shareHelper.getShareLinkWithRefParams(linkOptionsAction), shareHelper.getActivity(), shareHelper.shouldUseIntentForFbShare());
                            break;
                        case ShareActivityV2.ACTION_SHARE_MORE:
                            ShareUtils.shareTextViaOthers(shareHelper.getShareLinkWithRefParams(linkOptionsAction), shareHelper.getActivity());
                            break;
                        default:
                            shareHelper.getActivity().showShortToast(shareHelper.getActivity().getString(R.string.lbl_product_link_copied));
                            break;
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /****************************************************
         *
         * Analytics
         ***************/
        public void logAnalyticsEvent(String category, String eventStr) {
            // Falls back to "English" when no language is selected.
            String langName = getSelectedShareLanguage() != null ? getSelectedShareLanguage().getEnglishName() : "English";
            AnalyticsHelper.logShareEvent(resellerCollId, productId, cardId, category, eventStr, langName, category0, category1, category2, origin, getActivity(), product);
        }

        public void logDownloadAnalyticsEvent() {
            AnalyticsHelper.logDownloadPhotos(productId, resellerCollId, cardId, origin, getActivity(), product);
        }

        public void logCopyAnalyticsEvent(String text) {
            AnalyticsHelper.logCopyEvent(text, productId, resellerCollId, cardId, origin, getActivity(), product);
        }

        /**
         * The screen that launched this one, taken from the origin extra.
         */
        public String getPreviousScreen() {
            return origin;
        }

        /**
         * Constant origin passed to the dialogs and screens opened from here, unlike
         * getPreviousScreen, which returns the caller.
         */
        public String getOrigin() {
            return "share";
        }
    }
}
