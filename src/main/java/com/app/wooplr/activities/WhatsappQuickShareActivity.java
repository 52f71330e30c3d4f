/*
 * Runs a WhatsApp quick-share flow in a bottom sheet for a product, a collection or a store,
 * passed in as JSON in the launching intent's extras. onCreate parses the object and calls
 * initDownloads, which after one second runs prepareDownloads. That method queues any missing
 * share images with the system DownloadManager and collects a share URI for every image.
 * downloadCompleteReceiver counts finished downloads against the shared
 * ImageDownloadHelper.downloadRefIds set and, once it is empty, opens WhatsApp with the images.
 * When that activity returns, a second WhatsApp share sends the text description. The shareStep
 * field records the stage and drives every status change shown by updateStateUi.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.ImageDownloadHelper;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsappQuickShareActivity extends WooplrBaseActivity {

    private String origin;
    private int action;
    private String shareType;
    private String shareTypeObject;
    private String sourceScreen;
    private String cardId;
    private String bannerUrl;
    private String feedLanguageObject;
    private String resellerCollectionId;

    private String category;
    private String subCategory;
    private String subCategory2;

    private String languageEnglishName;
    private String languageCode;

    /**
     * Current stage of the flow: 1 checking files, 2 downloading, 3 opening WhatsApp with images,
     * 4 images shared, 5 sharing the description, 7 finished; no code sets 6. onActivityResult and
     * onResume branch on this value, so its ordering must be kept.
     */
    private int shareStep = 1;
    private Boolean downloadStarted = false;
    private Boolean resultPending = false;
    private Boolean analyticsSent = false;

    private ShareMerchandising shareMerchandising;

    /**
     * Maps each missing file name to its download URL. The LinkedHashMap keeps insertion order
     * (collage first, then product images), and a repeated file name overwrites its earlier entry
     * rather than queueing twice.
     */
    private Map<String, String> pendingDownloads = new LinkedHashMap<>();
    /**
     * URIs handed to the share intent, in the order prepareDownloads met the files; getFileUri
     * adds to it and skips duplicates, so images already on disk are included too.
     */
    private ArrayList<Uri> shareUris = new ArrayList<>();
    /**
     * Number of images the share is made of: one collage plus one per product image, or 1 when
     * action is 102 or for a store. It is the denominator of every progress count and percent.
     */
    private int totalCount;
    private int queuedDownloadCount;
    private int failedDownloadCount;
    private String productId;
    private String collageUrl;
    private String shareItem;
    private ImageDownloadHelper imageDownloadHelper;
    private Product product;
    private Collection collection;
    private ProfileDetails profileDetails;
    private String storeProfileUrl;

    private ImageView shareStep1Image, shareStep2Image;
    private WooplrTextView downloadStatusTextView, downloadCountView, downloadPercentView, descriptionStatusView;
    private TextView lineSeparatorView;
    private ProgressBar downloadProgressBar;

    /**
     * Starts this screen with the caller's extras unchanged, so "share_type" must be among them or
     * onCreate finishes at once; the slide_up/stay pair animates the sheet in over the caller.
     */
    public static void newInstance(Activity activity, Bundle extras){
        Intent intent = new Intent(activity, WhatsappQuickShareActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsapp_share);

        // A failure anywhere in this block is only logged, so the sheet can stay open with
        // whatever state was parsed before the exception.
        try {
            // Get intent extras
            if(getIntent() != null && getIntent().getExtras() != null){
                if(getIntent().hasExtra("origin")){
                    origin = getIntent().getStringExtra("origin");
                }
                if(getIntent().hasExtra("action")){
                    action = getIntent().getIntExtra("action", 0);
                }
                if(getIntent().hasExtra("share_type")){
                    shareType = getIntent().getStringExtra("share_type");
                }
                // Finishing here returns before registerReceiver runs, which is why onDestroy has
                // to tolerate an unregistered receiver.
                if(shareType == null || Utils.isEmpty(shareType)){
                    finish();
                    return;
                }
                if(getIntent().hasExtra("share_type_object")){
                    shareTypeObject = getIntent().getStringExtra("share_type_object");
                }
                if(getIntent().hasExtra("source_screen")){
                    sourceScreen = getIntent().getStringExtra("source_screen");
                }
                if(getIntent().hasExtra("cardId")){
                    cardId = getIntent().getStringExtra("cardId");
                }
                if(getIntent().hasExtra("banner_url")){
                    bannerUrl = getIntent().getStringExtra("banner_url");
                }
                if(getIntent().hasExtra("share_feed_language_obj")){
                    feedLanguageObject = getIntent().getStringExtra("share_feed_language_obj");
                }
                if(getIntent().hasExtra("share_reseller_coll_id")){
                    resellerCollectionId = getIntent().getStringExtra("share_reseller_coll_id");
                }
            }

            // Listen for finished downloads
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // The sheet opens fully expanded; BottomSheetBehaviourCallback receives this activity
            // so it can react to the sheet being dragged or hidden.
            BottomSheetBehavior behavior = BottomSheetBehavior.from( findViewById(R.id.llBottomSheet));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(WhatsappQuickShareActivity.this));

            bindViews();

            // Initialize share type object
            if(shareTypeObject != null && !Utils.isEmpty(shareTypeObject)){
                // shareType is matched case-insensitively, and shareItem records "pdp", "plp" or
                // "store" for the analytics events sent from this screen.
                if(shareType.equalsIgnoreCase("product")){
                    product = WooplrJSONParser.getInstance().fromJSON(shareTypeObject, Product.class);
                    shareItem = "pdp";
                    category = product.getCategory();
                    subCategory = product.getSubCategory();
                    subCategory2 = product.getSubCategory2();
                    productId = product.getId() + "";
                }else if(shareType.equalsIgnoreCase("collection")){
                    collection = WooplrJSONParser.getInstance().fromJSON(shareTypeObject, Collection.class);
                    shareItem = "plp";
                    category = collection.getThemeCollectionJAXB().getCategory0();
                    subCategory = collection.getThemeCollectionJAXB().getCategory1();
                    subCategory2 = collection.getThemeCollectionJAXB().getCategory2();
                    // The reseller collection's id wins over the id passed in
                    // "share_reseller_coll_id"; otherwise the theme collection's own id is used,
                    // so for collections the extra is always replaced.
                    if( collection != null && collection.getThemeCollectionJAXB() != null
                            && collection.getThemeCollectionJAXB().getResellerCollection() != null
                            && Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getResellerCollection().getId())) {
                        resellerCollectionId = collection.getThemeCollectionJAXB().getResellerCollection().getId();
                    }else{
                        resellerCollectionId = collection.getThemeCollectionJAXB().getId();
                    }
                }else if(shareType.equalsIgnoreCase("store")){
                    profileDetails = WooplrJSONParser.getInstance().fromJSON(shareTypeObject, ProfileDetails.class);
                    shareItem = "store";
                    // collage_url is read only for stores, and prepareDownloads takes the store
                    // branch only when it is non-empty, so a store without it downloads nothing.
                    if(getIntent().hasExtra("collage_url")){
                        collageUrl = getIntent().getStringExtra("collage_url");
                    }
                }
            }

            // The language code is resolved first because both the merchandising lookup and the
            // English language name are keyed on it.
            languageCode = Utils.getSharePreferredLanguageCode(this, true);
            shareMerchandising = Utils.getShareMerchandisingFromHeaderJson(this, languageCode);
            languageEnglishName = Utils.getPreferredLanguageEnglishName(this, true, languageCode);

            // Must run after the object parsing above, since prepareDownloads reads product,
            // collection, profileDetails, bannerUrl and action.
            initDownloads();
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }

        // Kept in its own try so the screen-view event is still attempted when setup above threw;
        // any of the IDs may be null at this point.
        try{
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("quick_whatsapp")
                    .withOrigin(origin)
                    .withProductId(productId)
                    .withResellerCollectionId(resellerCollectionId)
                    .withCardId(cardId)
                    .withShareItem(shareItem)
                    .sendScreenViewedEvent(WhatsappQuickShareActivity.this);
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    private void bindViews() {
        descriptionStatusView = findViewById(R.id.tvDescriptionStatus);
        downloadCountView = findViewById(R.id.tvDownloadCount);
        downloadPercentView = findViewById(R.id.tvDownloadPercent);
        downloadStatusTextView = findViewById(R.id.tvDownloadStatusText);
        lineSeparatorView = findViewById(R.id.tvLineSeperator);
        downloadProgressBar = findViewById(R.id.pbDownload);
        shareStep1Image = findViewById(R.id.ivShareStep1);
        shareStep2Image = findViewById(R.id.ivShareStep2);

        // Tapping the area above the sheet behaves like Back.
        findViewById(R.id.llTopPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Ensures the download folder exists, shows stage 1, then defers the real work to
     * prepareDownloads on the main thread.
     */
    private void initDownloads() {
        imageDownloadHelper = new ImageDownloadHelper(this);
        imageDownloadHelper.createAMWooplrFolderOnExternalStorageIfNotExist();

        // Get queued downloads for the share
        shareStep = 1;
        updateStateUi();
        // The Handler is created on the main thread in onCreate, so prepareDownloads also runs
        // there, one second later, with stage 1 on screen meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareDownloads();
            }
        }, 1000);
    }

    /**
     * Builds pendingDownloads and shareUris for whichever of collection, product or store is set,
     * checked in that order, then either starts downloading (stage 2) or goes straight to sharing
     * (stage 3). With none set, totalCount stays 0 and no file is queued, so it jumps to the share
     * step.
     */
    private void prepareDownloads() {
        try{
            // Collections downloads
            if(collection != null){
                if(collection.getThemeCollectionJAXB().getProductList() != null) {
                    // Collage file
                    String fileName = ImageDownloadHelper.getCollectionCollageFileName(collection.getThemeCollectionJAXB().getName(),
                            collection.getThemeCollectionJAXB().getId());
                    // Called before the existence check so that a collage already on disk still
                    // ends up in shareUris and is shared.
                    getFileUri(fileName);
                    if (!imageDownloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                        String url = null;
                        if (Utils.isNonNullAndNonEmpty(bannerUrl)) {
                            url = bannerUrl;
                        }else{
                            // Fallback value passed through Utils.isOdd when the collection's
                            // createDate is missing or not a number; the parsed value replaces it
                            // otherwise.
                            Long date = Long.valueOf("2");
                            try {
                                date = Long.parseLong(collection.getThemeCollectionJAXB().getCreateDate());
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            url = Utils.getCollectionShareCollageImageUrlV2(collection.getThemeCollectionJAXB().getName().trim(),
                                    collection.getThemeCollectionJAXB().getProductList(),
                                    Utils.isOdd(date));
                        }

                        // A blank URL means the collage is neither queued nor downloaded, although
                        // its URI was already added to shareUris.
                        if (Utils.isNonNullAndNonEmpty(url)) {
                            pendingDownloads.put(fileName, url);
                        }
                    }
                    // With action 102 only the collage counts and no product image files are
                    // considered.
                    if (action == 102) {
                        totalCount = 1;
                    }else{
                        // product images are downloaded only when the action is not 102
                        if(Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductShareJAXBList())){
                            // Example: a collage plus 4 entries in the product share list gives
                            // totalCount 5. The share list is preferred whenever it is non-empty;
                            // the plain product list below is used otherwise.
                            totalCount = 1 + collection.getThemeCollectionJAXB().getProductShareJAXBList().size();

                            // Product files
                            for (int i = 0; i < collection.getThemeCollectionJAXB().getProductShareJAXBList().size(); i++) {
                                ProductShareJAXB productObj = collection.getThemeCollectionJAXB().getProductShareJAXBList().get(i);
                                fileName = ImageDownloadHelper.getProductFileName(productObj.getName(), productObj.getId()+"", i);
                                getFileUri(fileName);
                                if (!imageDownloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                                    // add to queue
                                    pendingDownloads.put(fileName, Utils.getProductImageDownloadUrl(productObj.getImagePid(), productObj.getUid()));
                                }
                            }
                        }else{

                            // Same as above, but using MiniProduct entries; the loop index i goes
                            // into the file name, so files are told apart by position as well as
                            // by id.
                            totalCount = 1 + collection.getThemeCollectionJAXB().getProductList().size();

                            // Product files
                            for (int i = 0; i < collection.getThemeCollectionJAXB().getProductList().size(); i++) {
                                MiniProduct productObj = collection.getThemeCollectionJAXB().getProductList().get(i);
                                fileName = ImageDownloadHelper.getProductFileName(productObj.getName(), productObj.getId()+"", i);
                                getFileUri(fileName);
                                if (!imageDownloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                                    // add to queue
                                    pendingDownloads.put(fileName, Utils.getProductImageDownloadUrl(productObj.getImage_pid(), productObj.getUid()));
                                }
                            }
                        }

                    }
                }
            }

            // Product download
            else if(product != null){
                // One collage plus one image per image id; a product with 3 image ids gives 4,
                // then reset to 1 below when action is 102.
                totalCount = 1 + product.getImage_pid().length;
                // Collage file
                String fileName = ImageDownloadHelper.getProductCollageFileName(product.getName(), product.getId()+"");
                getFileUri(fileName);
                if(!imageDownloadHelper.isFileExistsInAMWooplrFolder(fileName)){

                    String url = null;
                    if(Utils.isNonNullAndNonEmpty(bannerUrl)){
                        url = bannerUrl;
                    }
                    else {
                        // The collage URL takes the first two image ids; with a single image the
                        // same id is passed twice. The parity input is createDate when it is
                        // positive, otherwise the product id.
                        url = Utils.getProductShareCollageImageUrlV2(product.getImage_pid()[0],
                                product.getImage_pid().length > 1 ? product.getImage_pid()[1] : product.getImage_pid()[0], product.getName(),
                                Utils.isOdd(product.getCreateDate() != null && product.getCreateDate() > 0 ? product.getCreateDate() : product.getId()));
                    }

                    if(Utils.isNonNullAndNonEmpty(url)){
                        pendingDownloads.put(fileName, url);
                    }
                }

                if(action == 102){
                    totalCount = 1;
                }else {
                    for (int i = 0; i < product.getImage_pid().length; i++) {
                        fileName = ImageDownloadHelper.getProductFileName(product.getName(), product.getId()+"", i);
                        getFileUri(fileName);
                        if(!imageDownloadHelper.isFileExistsInAMWooplrFolder(fileName)){
                            // add to queue
                            pendingDownloads.put(fileName, Utils.getProductImageDownloadUrl(product.getImage_pid()[i], product.getUid()));
                        }
                    }

                }
            }
            // Store download
            else if(Utils.isNonNullAndNonEmpty(collageUrl)){
                // A store share is always a single collage image, named from the profile URL and
                // downloaded from collageUrl.
                totalCount = 1;

                // Collage file
                storeProfileUrl = profileDetails.getProfileUrl();
                String fileName = ImageDownloadHelper.getStoreCollageFileName(storeProfileUrl);
                getFileUri(fileName);
                if(!imageDownloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                    pendingDownloads.put(fileName, collageUrl);
                }
            }

            // Progress starts at 0 of totalCount; the bar's max equals totalCount, so
            // updateProgress values run up to it.
            downloadProgressBar.setMax(totalCount);
            downloadProgressBar.setProgress(0);
            downloadCountView.setText(0 + "/" + totalCount);
            downloadCountView.setVisibility(View.VISIBLE);

            // Start download
            queuedDownloadCount = pendingDownloads.size();
            // Already-present files count as done: with totalCount 5 and 3 queued, the sheet
            // starts at 2/5.
            if(queuedDownloadCount > 0){
                downloadCountView.setText(totalCount-queuedDownloadCount+"/"+totalCount);
                downloadProgressBar.setProgress(totalCount-queuedDownloadCount);
                shareStep = 2;
                updateStateUi();
                for (Map.Entry<String, String> entry : pendingDownloads.entrySet())
                {
                    // getFileUri returns a file-scheme Uri, which is given to the download queue
                    // as the destination; the URI for sharing was already added to shareUris.
                    Uri uri = getFileUri(entry.getKey());
                    imageDownloadHelper.addFileToDownloadQueue(entry.getValue(), uri, entry.getKey());
                    downloadStarted = true;
                }
            }else{
                // Everything is already on disk, so the counts jump to full and WhatsApp opens
                // without waiting on the receiver.
                shareStep = 3;
                updateStateUi();
                downloadCountView.setText(totalCount+"/"+totalCount);
                downloadProgressBar.setProgress(totalCount);
                launchWhatsappShare();
            }
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Resolves a name in the download folder, records the helper's URI for the file in shareUris,
     * and returns a separate Uri.fromFile for the same file. Returns null, with shareUris
     * unchanged, if the helper throws.
     */
    private Uri getFileUri(String fileName) {
        File shareFile = null;
        Uri uri = null;
        try {
            shareFile = imageDownloadHelper.getFileFromAMWooplrFolder(fileName);
            uri = imageDownloadHelper.getUriForFileOnAMWooplrFolder(shareFile);
            // contains() stops a file looked up more than once (e.g. here and again in the enqueue
            // loop) from being shared twice.
            if(uri != null && Utils.isNonNullAndNonEmpty(uri.toString()) && !shareUris.contains(uri)){
                shareUris.add(uri);
            }
            uri = Uri.fromFile(shareFile);
        }
        catch (Exception ex){
            WooplrLogger.d(ex);
        }
        return uri;
    }

    /**
     * Registered in onCreate for every DownloadManager completion broadcast. Downloads are tracked
     * only through the static ImageDownloadHelper.downloadRefIds set, which addFileToDownloadQueue
     * is relied on to fill.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                DownloadManager.Query q = new DownloadManager.Query();
                long id = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                // IDs not in the set belong to other downloads and are ignored.
                if(ImageDownloadHelper.downloadRefIds.contains(id)) {
                    q.setFilterById(id);
                    Cursor c;
                    // Falls back to the system DownloadManager when the helper has not been
                    // created yet.
                    if(imageDownloadHelper != null){
                        c = imageDownloadHelper.getDownloadManager().query(q);
                    }else{
                        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                        c = downloadManager.query(q);
                    }
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            // Example: totalCount 5 and 3 queued; after the first success 2 IDs
                            // remain, so progress shows 3/5 and 60%. The last removal empties the
                            // set and triggers the share.
                            case DownloadManager.STATUS_SUCCESSFUL:
                                ImageDownloadHelper.downloadRefIds.remove(id);
                                updateProgress(totalCount-ImageDownloadHelper.downloadRefIds.size());
                                if (ImageDownloadHelper.downloadRefIds.size() == 0) {
                                    onAllDownloadsFinished();
                                }
                                break;
                            // A failed download is removed without advancing the progress, but
                            // still counts toward the set becoming empty, so sharing proceeds with
                            // whatever files exist.
                            case DownloadManager.STATUS_FAILED:
                                ImageDownloadHelper.downloadRefIds.remove(id);
                                failedDownloadCount++;
                                if (ImageDownloadHelper.downloadRefIds.size() == 0) {
                                    onAllDownloadsFinished();
                                }
                                break;
                        }
                    }
                    c.close();
                }
            }
            catch (Exception ex){
                WooplrLogger.d(ex);
            }
        }
    };

    /**
     * Posts to the UI thread because it is also called from the broadcast receiver; currentCount
     * is expected to be in 0..totalCount.
     */
    private void updateProgress(final int currentCount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadCountView.setText(currentCount + "/" + totalCount);
                    downloadProgressBar.setProgress(currentCount);
                    // The float division is truncated toward zero: 2 of 3 gives 66.
                    int percent = (int)(((float)currentCount)/totalCount*100);
                    downloadPercentView.setText(String.valueOf(percent)+"%");
                }
                catch (Exception e){
                    WooplrLogger.d(e);
                }
            }
        });
    }

    /**
     * Reached from the receiver or onResume once no tracked IDs remain; it marks stage 3 before
     * launching so onResume's stage-2 check cannot fire a second share.
     */
    private void onAllDownloadsFinished() {
        try {
            shareStep = 3;
            updateStateUi();
            launchWhatsappShare();
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * After a 500 ms delay sends every URI in shareUris to WhatsApp with request code 6. If
     * WhatsApp is missing, it shows a toast and the same intent through a system chooser. The
     * image share analytics event is logged after either path.
     */
    private void launchWhatsappShare(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the launch if the user closed the sheet during the delay.
                if (!isFinishing()) {
                    try {
                        Intent shareIntent = new Intent();
                        // One URI uses ACTION_SEND with a single stream; two or more use
                        // ACTION_SEND_MULTIPLE with the whole list.
                        if (shareUris.size() > 1) {
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                            shareIntent.setType("image/*");
                        } else if (shareUris.size() == 1) {
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                            shareIntent.setType("image/*");
                        }
                        // Pinning the package makes startActivityForResult throw
                        // ActivityNotFoundException when WhatsApp is not installed, which selects
                        // the chooser path below.
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Request code 6 is what onActivityResult checks to move from stage 3 to
                        // the description step.
                        startActivityForResult(shareIntent, 6);
                    } catch (ActivityNotFoundException ex) {
                        // The chooser intent carries the same streams and read grant but no
                        // package, so any app that handles images can take the share.
                        Toast.makeText(getActivity(), getActivity().getString(R.string.msg_whatsapp_not_installed), Toast.LENGTH_SHORT).show();

                        Intent shareIntent = new Intent();
                        if (shareUris.size() > 1) {
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                            shareIntent.setType("image/*");
                        } else if (shareUris.size() > 0) {
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                            shareIntent.setType("image/*");
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(Intent.createChooser(shareIntent, getActivity().getString(R.string.lbl_share_using)), 6);
                    }
                    // Send analytics
                    AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId,
                            "quick_whatsapp", "images",
                            languageEnglishName, category, subCategory, subCategory2,
                            origin, getActivity(), product);
                }
            }
        }, 500);
    }

    /**
     * Shows counters for the current shareStep: stages 1 and 2 only change the status text, 3 and
     * 4 hide the percent and show the final count, 5 and 7 update the description row. Any other
     * value changes only the visibility reset at the top.
     */
    private void updateStateUi(){
        downloadCountView.setVisibility(View.VISIBLE);
        downloadPercentView.setVisibility(View.VISIBLE);
        lineSeparatorView.setVisibility(View.VISIBLE);

        switch (shareStep){
            case 1:
                downloadStatusTextView.setText(getString(R.string.checking_if_downloaded));
                break;
            case 2:
                downloadStatusTextView.setText(getString(R.string.share_label_downloading_photos));
                break;
            case 3:
                downloadStatusTextView.setText(getString(R.string.opening_whatsapp));
                downloadPercentView.setVisibility(View.GONE);
                lineSeparatorView.setVisibility(View.GONE);
                updateDownloadedCount();
                // getDrawable on the activity needs API 21; older versions go through
                // ContextCompat for the same drawables.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shareStep1Image.setImageDrawable(getDrawable(R.drawable.ic_1_st_done));
                    shareStep2Image.setImageDrawable(getDrawable(R.drawable.ic_greytick));
                }else{
                    shareStep1Image.setImageDrawable(ContextCompat.getDrawable(WhatsappQuickShareActivity.this, R.drawable.ic_1_st_done));
                    shareStep2Image.setImageDrawable(ContextCompat.getDrawable(WhatsappQuickShareActivity.this, R.drawable.ic_greytick));
                }
                break;
            case 4:
                downloadStatusTextView.setText(getString(R.string.lbl_done));
                downloadPercentView.setVisibility(View.GONE);
                lineSeparatorView.setVisibility(View.GONE);
                updateDownloadedCount();
                break;
            case 5:
                descriptionStatusView.setText(getString(R.string.opening_whatsapp));
                downloadPercentView.setVisibility(View.GONE);
                lineSeparatorView.setVisibility(View.GONE);
                // getColor on the activity needs API 23, hence the ContextCompat fallback.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    descriptionStatusView.setTextColor(getColor(R.color.complementary_green));
                }else{
                    descriptionStatusView.setTextColor(ContextCompat.getColor(this, R.color.complementary_green));
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shareStep1Image.setImageDrawable(getDrawable(R.drawable.ic_1_st_done));
                    shareStep2Image.setImageDrawable(getDrawable(R.drawable.ic_1_st_done));
                }else{
                    shareStep1Image.setImageDrawable(ContextCompat.getDrawable(WhatsappQuickShareActivity.this, R.drawable.ic_1_st_done));
                    shareStep2Image.setImageDrawable(ContextCompat.getDrawable(WhatsappQuickShareActivity.this, R.drawable.ic_1_st_done));
                }
                break;
            case 7:
                descriptionStatusView.setText(getString(R.string.lbl_done));
                break;

        }
    }

    /**
     * Shows done/total in the "downloaded photos" string: with totalCount 5 and 1 ID still tracked
     * it shows 4/5; with none left it shows 5/5, failures included.
     */
    private void updateDownloadedCount() {
        String count = "";
        if(ImageDownloadHelper.downloadRefIds.size() > 0) {
            count = String.valueOf(totalCount - ImageDownloadHelper.downloadRefIds.size()) + "/" + String.valueOf(totalCount);
        }else{
            count = String.valueOf(totalCount) + "/" + String.valueOf(totalCount);
        }
        downloadCountView.setText(getString(R.string.downloaded_photos, count));
    }

    /**
     * Result with code 6 while at stage 3 means the image share returned: move to stage 4, then
     * after one second start the description share. Any other request code while at stage 5 marks
     * the flow finished and closes the sheet one second later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 6){
            if(shareStep == 3){
                shareStep = 4;
                updateStateUi();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The description share is started first; the activity record is posted
                        // only when origin is not "share", as a SHARING entry for the collection
                        // or product.
                        showDescriptionStep();

                        // Send share analytics
                        if (!origin.equalsIgnoreCase("share")) {
                            if (shareType.equalsIgnoreCase("collection")) {
                                JSONObject myActivityData = new JSONObject();
                                try {
                                    myActivityData.put("type",   collection.getThemeCollectionJAXB().getCollectionLayout());
                                    myActivityData.put("medium", "WhatsApp");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ShareUtils.postMyActvity(WhatsappQuickShareActivity.this,
                                        "SHARING",
                                        "collection".toUpperCase(),
                                        collection.getId(),
                                        myActivityData);
                            } else if (product != null) {
                                JSONObject myActivityData = new JSONObject();
                                try {
                                    myActivityData.put("type", "product");
                                    myActivityData.put("medium", "WhatsApp");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ShareUtils.postMyActvity(WhatsappQuickShareActivity.this,
                                        "SHARING",
                                        "product".toUpperCase(),
                                        product.getId().toString(),
                                        myActivityData);
                            }
                        }
                    }
                }, 1000);
            }
        }else if(shareStep == 5){
            // Stage 7 shows "done", then the delayed onBackPressed closes the sheet.
            shareStep = 7;
            updateStateUi();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 1000);
        }
    }

    /**
     * Enters stage 5 and after 1.5 seconds sends the text description, unless the activity is
     * finishing by then.
     */
    private void showDescriptionStep(){
        shareStep = 5;
        updateStateUi();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    shareDescriptionOnWhatsapp();
            }
        }, 1500);
    }

    /**
     * Builds the description for products and collections using the merchandising data and
     * language chosen in onCreate, and sends it through ShareUtils.shareTextOnWhatsapp. The
     * description analytics event is logged even when nothing was shared or an exception was
     * caught.
     */
    private void shareDescriptionOnWhatsapp(){
        try {
            String description = null;
            // description starts null, so this branch is always taken and the text is rebuilt on
            // every call.
            if (!Utils.isNonNullAndNonEmpty(description)) {
                if (shareType.equalsIgnoreCase("product")) {
                    description = ShareUtils.getFormattedProductDescriptionForShare(product, shareMerchandising, true, feedLanguageObject, this, languageCode);
                } else if (shareType.equalsIgnoreCase("collection")) {
                    description = ShareUtils.getFormattedCollectionDescriptionForShare(collection, shareMerchandising, true, feedLanguageObject, this, languageCode);
                } else if (shareType.equalsIgnoreCase("store")) {
                    // no description is built for stores
                }
            }
            if (Utils.isNonNullAndNonEmpty(description)) {
                ShareUtils.shareTextOnWhatsapp(description, this);

            } else {
                // Reached for stores, for which no description is built, and whenever the
                // formatter returns an empty string.
                showShortToast(getResources().getString(R.string.msg_no_description_available_to_share));
            }
        }
        catch (Exception e){
            WooplrLogger.e(e);
        }
        // Send analytics
        AnalyticsHelper.logShareEvent(resellerCollectionId, productId, cardId,
                "quick_whatsapp", "description", languageEnglishName, category,
                subCategory, subCategory2, origin, getActivity(), product);
    }

    /**
     * Re-syncs the progress while downloads are running, in case completions were handled while
     * the screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();

        // If the tracked set is already empty, the share is started from here; stage 3 set by
        // onAllDownloadsFinished keeps a later resume from starting it again.
        if(shareStep == 2){
            updateProgress(totalCount-ImageDownloadHelper.downloadRefIds.size());
            if (ImageDownloadHelper.downloadRefIds.size() == 0) {
                onAllDownloadsFinished();
            }
        }
    }

    /**
     * Unregisters the completion receiver so it stops calling back into this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(downloadCompleteReceiver != null){
            // the receiver is not registered when onCreate finished early
            try {
                unregisterReceiver(downloadCompleteReceiver);
            } catch (IllegalArgumentException e) {
                WooplrLogger.d(e);
            }
        }
    }
}
