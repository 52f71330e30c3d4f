/*
 * Shows a progress dialog that collects the share images of a collection, a product or a store
 * into the app's image folder, queues the missing ones with the system DownloadManager, and then
 * acts on them according to shareType. onViewCreated sets up the views and, one second later,
 * prepareDownloads fills fileUris and pendingDownloads and either queues downloads or goes
 * straight to onAlreadyDownloaded. The receiver registered in onCreateDialog removes finished ids
 * from ImageDownloadHelper.downloadRefIds and calls onDownloadsComplete once it is empty. The end
 * step shares to WhatsApp, shows a toast, or broadcasts the file URIs locally, then dismisses;
 * while isPaused is set that step is left for onResume.
 */
package com.app.wooplr.fragments.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.R;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ImageDownloadHelper;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareImageDownloadWhatsappDialogFragment extends DialogFragment {

    /**
     * Values of shareType: 2 downloads and then shares to WhatsApp, 3 downloads and shows a toast,
     * and 101 and 102 send a local broadcast with the URIs. 102 also limits prepareDownloads to
     * the collage image alone.
     */
    private static final int SHARE_TYPE_DOWNLOAD_SHARE = 2;
    private static final int SHARE_TYPE_DOWNLOAD = 3;
    private static final int SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COLLECTION = 101;
    private static final int SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COVER_PHOTO = 102;


    /**
     * prepareDownloads uses only one source: collection if set, else product, else storeImageUrl.
     */
    private Product product;
    private Collection collection;
    private String storeImageUrl;
    private String storeName;
    private RelativeLayout rootLayout;
    private WooplrTextView titleView;
    private WooplrTextView alreadyDownloadedLabel;
    private LinearLayout progressCountsLayout;
    private ImageView whatsAppIcon;
    private WooplrTextView progressCountText;
    private ProgressBar progressBar;
    /**
     * totalCount is the target of the progress bar and counts the collage as one image.
     * completedCount is raised only by failed downloads and is subtracted from totalCount in the
     * download-only toast.
     */
    private int totalCount = 0;
    private int pendingCount = 0;
    private int completedCount = 0;
    /**
     * Maps file name to download URL for images not yet on disk. Insertion order is kept, so the
     * collage is queued before the product images.
     */
    private Map<String, String> pendingDownloads = new LinkedHashMap<>();
    /**
     * Holds the sharing URI of every expected image, whether it was already on disk or not, with
     * the collage first. This list is what gets shared, shown in the toast or broadcast.
     */
    private ArrayList<Uri> fileUris = new ArrayList<>();
    private ImageDownloadHelper downloadHelper;
    private String source;
    private String referrer;
    private int shareType;
    private String productId;
    private String resellerId;
    /**
     * These flags record which end step is still owed, so that onResume can run it if it was
     * skipped while paused.
     */
    private boolean isDownloading = false;
    private boolean isAlreadyDownloaded = false;
    private ShareMerchandising merchandising;
    /**
     * Set in onPause and onStop and cleared in onResume. While it is true, the end steps are
     * deferred and updateProgress leaves the views alone.
     */
    private boolean isPaused = false;
    private String customImageUrl;
    private String shareMessage;
    private String headerJson;


    /**
     * Leaves every field at its default, so prepareDownloads finds no source and totalCount stays
     * 0.
     */
    public static ShareImageDownloadWhatsappDialogFragment newInstance() {
        return new ShareImageDownloadWhatsappDialogFragment();
    }

    /**
     * Store variant: one image, the store image, saved under a name built from storeName.
     * referrer, customImageUrl and headerJson stay null.
     */
    public static ShareImageDownloadWhatsappDialogFragment newInstance(String storeImageUrl, String storeName, int shareType, String source) {
        ShareImageDownloadWhatsappDialogFragment shareImageDownloadWhatsappDialogFragment = new ShareImageDownloadWhatsappDialogFragment();
        shareImageDownloadWhatsappDialogFragment.storeImageUrl = storeImageUrl;
        shareImageDownloadWhatsappDialogFragment.storeName = storeName;
        shareImageDownloadWhatsappDialogFragment.shareType = shareType;
        shareImageDownloadWhatsappDialogFragment.source = source;
        return shareImageDownloadWhatsappDialogFragment;
    }

    /**
     * The inputs are written straight into fields and not into an arguments Bundle, so they do not
     * survive recreation. That is why onViewCreated dismisses when restored.
     */
    public static ShareImageDownloadWhatsappDialogFragment newInstance(Collection collection, int shareType, String source, String referrer, String customImageUrl, String shareMessage, String headerJson) {
        ShareImageDownloadWhatsappDialogFragment shareImageDownloadWhatsappDialogFragment = new ShareImageDownloadWhatsappDialogFragment();
        shareImageDownloadWhatsappDialogFragment.collection = collection;
        shareImageDownloadWhatsappDialogFragment.shareType = shareType;
        shareImageDownloadWhatsappDialogFragment.source = source;
        shareImageDownloadWhatsappDialogFragment.referrer = referrer;
        shareImageDownloadWhatsappDialogFragment.customImageUrl = customImageUrl;
        shareImageDownloadWhatsappDialogFragment.shareMessage = shareMessage;
        shareImageDownloadWhatsappDialogFragment.headerJson = headerJson;
        return shareImageDownloadWhatsappDialogFragment;
    }

    public static ShareImageDownloadWhatsappDialogFragment newInstance(Product product, int shareType, String source, String referrer, String customImageUrl, String shareMessage, String headerJson) {
        ShareImageDownloadWhatsappDialogFragment shareImageDownloadWhatsappDialogFragment = new ShareImageDownloadWhatsappDialogFragment();
        shareImageDownloadWhatsappDialogFragment.product = product;
        shareImageDownloadWhatsappDialogFragment.shareType = shareType;
        shareImageDownloadWhatsappDialogFragment.source = source;
        shareImageDownloadWhatsappDialogFragment.referrer = referrer;
        shareImageDownloadWhatsappDialogFragment.customImageUrl = customImageUrl;
        shareImageDownloadWhatsappDialogFragment.shareMessage = shareMessage;
        shareImageDownloadWhatsappDialogFragment.headerJson = headerJson;
        return shareImageDownloadWhatsappDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onCreateDialog");

        try {
            // Listens for the system's download-complete broadcast on the activity; the receiver
            // is unregistered in onDestroyView. If registration fails it is only logged, and the
            // dialog then gets no progress updates.
            getActivity().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back and outside touches do not close the dialog. It closes through the Cancel button,
        // an end step, or the restore check in onViewCreated.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_download_whatsapp_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onStart");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window to the inflated content in both directions each time the fragment
            // starts.
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data lives only in this instance's fields, so a dialog recreated after a rotation or
        // a restore has nothing to download or share, and closes.
        if (savedInstanceState != null) {
            dismiss();
            return;
        }
        // The parsed merchandising header is used later by the share description builders in
        // shareToWhatsapp.
        merchandising = Utils.getShareMerchandisingFromHeaderJson(getActivity(), headerJson);

        try {
            downloadHelper = new ImageDownloadHelper(getActivity());
            // The folder must exist before prepareDownloads checks for files in it and builds
            // their URIs.
            downloadHelper.createAMWooplrFolderOnExternalStorageIfNotExist();

            rootLayout = (RelativeLayout) view.findViewById(R.id.rlRoot);
            titleView = (WooplrTextView) view.findViewById(R.id.tvTitle);
            alreadyDownloadedLabel = (WooplrTextView) view.findViewById(R.id.tvAlreadyDownloadedLabel);
            whatsAppIcon = (ImageView) view.findViewById(R.id.ivWhatsApp);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progressCountText = (WooplrTextView) view.findViewById(R.id.tvImageProgressCount);
            progressCountsLayout = (LinearLayout) view.findViewById(R.id.llImageProgressCounts);

            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If downloads are still tracked, they are cancelled and the toast reports the
                    // finished share. For example, totalCount 5 with 2 ids left shows "3/5 photos
                    // are downloaded".
                    if (ImageDownloadHelper.downloadRefIds.size() > 0) {
                        downloadHelper.cancelAllPendingDownloads();
                        Toast.makeText(getActivity(),
                                totalCount - ImageDownloadHelper.downloadRefIds.size() + "/" + totalCount + " photos are downloaded", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            });

            // Starts in a checking state; prepareDownloads later hides this label and shows the
            // counts.
            titleView.setText(getResources().getString(R.string.share_label_checking_for_downloaded_photos));
            alreadyDownloadedLabel.setVisibility(View.VISIBLE);
            progressCountsLayout.setVisibility(View.GONE);

            // The WhatsApp icon is shown only for the download-and-share type.
            if (shareType == SHARE_TYPE_DOWNLOAD_SHARE) {
                whatsAppIcon.setVisibility(View.VISIBLE);
            } else {
                whatsAppIcon.setVisibility(View.GONE);
            }

            // Every ".webp" in the custom URL becomes ".jpg" before it is used as the collage URL.
            if (Utils.isNonNullAndNonEmpty(customImageUrl))
                customImageUrl = customImageUrl.replace(".webp", ".jpg");


            // prepareDownloads runs one second later on this thread's looper. The isAdded check
            // skips it if the fragment was removed in the meantime, because it needs the activity
            // and the views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        prepareDownloads();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            if (product != null) {
                // productId stays null for collection and store shares; resellerId is set only
                // when the collection carries a reseller collection.
                productId = "" + product.getId();
            }

            if (collection != null
                    && collection.getThemeCollectionJAXB() != null
                    && collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                resellerId = collection.getThemeCollectionJAXB().getResellerCollection().getId();
            }

            // Logs analytics only for download-only shares whose source is not "share"
            // (case-insensitive). A null source throws here and is only logged.
            if (shareType == SHARE_TYPE_DOWNLOAD && !source.equalsIgnoreCase("share")) {
                AnalyticsHelper.logDownloadPhotos(productId, resellerId, referrer, source, getActivity(), product);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * Registers a sharing URI for every expected image, counts them into totalCount, queues the
     * missing ones, then sets the progress views. If nothing is missing it runs
     * onAlreadyDownloaded at once, unless paused. Any exception stops it part way and is only
     * logged, leaving the views as they were.
     */
    private void prepareDownloads() {


        try {
            if (collection != null) {
                // The collection branch does nothing unless the theme collection has a product
                // list, and totalCount then stays 0.
                if (collection.getThemeCollectionJAXB().getProductList() != null) {
                    String collageFileName = ImageDownloadHelper.getCollectionCollageFileName(collection.getThemeCollectionJAXB().getName(), collection.getThemeCollectionJAXB().getId());
                    // The collage URI is registered before the existence check, so it is shared
                    // even when the file is already on disk.
                    getFileUri(collageFileName);

                    if (!downloadHelper.isFileExistsInAMWooplrFolder(collageFileName)) {
                        String collageUrl;
                        if (Utils.isNonNullAndNonEmpty(customImageUrl)) {
                            collageUrl = customImageUrl;
                        } else {
                            // 2 is used when the create date does not parse, so the parity is even
                            // (isOdd false). For example, "1700000000001" parses to an odd value
                            // and gives true. The parity is passed to the collage URL builder.
                            long create_date = 2;
                            try {
                                create_date = Long.parseLong(collection.getThemeCollectionJAXB().getCreateDate());
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            boolean isOdd = Utils.isOdd(create_date);

                            collageUrl = Utils.getCollectionShareCollageImageUrlV2(collection.getThemeCollectionJAXB().getName().trim(), collection.getThemeCollectionJAXB().getProductList(), isOdd);
                        }

                        // An empty collage URL queues nothing, but its URI is already in fileUris
                        // and totalCount still counts it.
                        if (Utils.isNonNullAndNonEmpty(collageUrl))
                            pendingDownloads.put(collageFileName, collageUrl);
                    }

                    if (shareType != SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COVER_PHOTO) {
                        // The ProductShareJAXB list is preferred; the MiniProduct list is used
                        // only when it is null or empty. Either way totalCount is the list size
                        // plus one for the collage, so 4 products give 5.
                        if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            totalCount = collection.getThemeCollectionJAXB().getProductShareJAXBList().size() + 1;
                            for (int jCount = 0; jCount < collection.getThemeCollectionJAXB().getProductShareJAXBList().size(); jCount++) {
                                ProductShareJAXB product = collection.getThemeCollectionJAXB().getProductShareJAXBList().get(jCount);
                                // The loop index is part of the file name passed to
                                // getProductFileName.
                                String fileName = ImageDownloadHelper.getProductFileName(product.getName(), product.getId() + "", jCount);
                                getFileUri(fileName);

                                if (!downloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                                    pendingDownloads.put(fileName, Utils.getProductImageDownloadUrl(product.getImagePid(), product.getUid()));
                                }
                            }
                        } else {
                            totalCount = collection.getThemeCollectionJAXB().getProductList().size() + 1;
                            for (int jCount = 0; jCount < collection.getThemeCollectionJAXB().getProductList().size(); jCount++) {
                                MiniProduct product = collection.getThemeCollectionJAXB().getProductList().get(jCount);
                                String fileName = ImageDownloadHelper.getProductFileName(product.getName(), product.getId() + "", jCount);
                                getFileUri(fileName);

                                if (!downloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                                    pendingDownloads.put(fileName, Utils.getProductImageDownloadUrl(product.getImage_pid(), product.getUid()));
                                }
                            }
                        }
                    } else {
                        // The cover-photo type counts only the collage.
                        totalCount = 1;
                    }

                }
            } else if (product != null) {
                // One slot per image id plus the collage: 3 image ids give 4.
                totalCount = product.getImage_pid().length + 1;
                String collageFileName = ImageDownloadHelper.getProductCollageFileName(product.getName(), product.getId() + "");
                getFileUri(collageFileName);

                if (!downloadHelper.isFileExistsInAMWooplrFolder(collageFileName)) {
                    String collageUrl;

                    if (Utils.isNonNullAndNonEmpty(customImageUrl)) {
                        collageUrl = customImageUrl;
                    } else {
                        // The collage takes the first and second image ids, or the first twice
                        // when there is only one. An empty array throws here and the method ends
                        // in its catch.
                        String image2 = product.getImage_pid()[0];

                        if (product.getImage_pid().length > 1) {
                            image2 = product.getImage_pid()[1];
                        }

                        long create_date;
                        // A positive create date sets the parity; otherwise the product id does.
                        if (product.getCreateDate() != null && product.getCreateDate() > 0) {
                            create_date = product.getCreateDate();
                        } else {
                            create_date = product.getId();
                        }

                        boolean isOdd = Utils.isOdd(create_date);

                        collageUrl = Utils.getProductShareCollageImageUrlV2(product.getImage_pid()[0], image2, product.getName(), isOdd);
                    }

                    if (Utils.isNonNullAndNonEmpty(collageUrl))
                        pendingDownloads.put(collageFileName, collageUrl);
                }

                if (shareType != SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COVER_PHOTO) {
                    for (int jCount = 0; jCount < product.getImage_pid().length; jCount++) {
                        String fileName = ImageDownloadHelper.getProductFileName(product.getName(), product.getId() + "", jCount);
                        getFileUri(fileName);

                        if (!downloadHelper.isFileExistsInAMWooplrFolder(fileName)) {
                            pendingDownloads.put(fileName, Utils.getProductImageDownloadUrl(product.getImage_pid()[jCount], product.getUid()));
                        }
                    }
                } else {
                    totalCount = 1;
                }

            } else if (Utils.isNonNullAndNonEmpty(storeImageUrl)) {
                // A store share is a single image, queued only if it is not already on disk.
                totalCount = 1;
                String collageFileName = ImageDownloadHelper.getStoreCollageFileName(storeName);
                getFileUri(collageFileName);

                if (!downloadHelper.isFileExistsInAMWooplrFolder(collageFileName)) {
                    pendingDownloads.put(collageFileName, storeImageUrl);
                }
            }

            progressBar.setMax(totalCount);
            progressBar.setProgress(0);
            progressCountText.setText("0/" + totalCount);
            progressCountsLayout.setVisibility(View.VISIBLE);
            alreadyDownloadedLabel.setVisibility(View.GONE);

            // Only the download-only type gets its own title; every other type uses the "preparing
            // to share" text.
            if (shareType == SHARE_TYPE_DOWNLOAD_SHARE) {
                titleView.setText(getActivity().getString(R.string.share_label_preparing_photos_to_share));
            } else if (shareType == SHARE_TYPE_DOWNLOAD) {
                titleView.setText(getActivity().getString(R.string.share_label_downloading_photos));
            } else {
                titleView.setText(getActivity().getString(R.string.share_label_preparing_photos_to_share));
            }

            // Progress starts at the number of images already present. For example, totalCount 5
            // with 2 pending shows 3/5.
            pendingCount = pendingDownloads.size();
            if (pendingCount > 0) {
                progressCountText.setText((totalCount - pendingCount) + "/" + totalCount);
                progressBar.setProgress(totalCount - pendingCount);

                for (Map.Entry<String, String> entry : pendingDownloads.entrySet()) {
                    // Unlike the URIs in fileUris, this is the plain file URI from getFileUri,
                    // used as the download destination. fileUris does not grow here because of its
                    // contains check.
                    Uri uri = getFileUri(entry.getKey());
                    downloadHelper.addFileToDownloadQueue(entry.getValue(), uri, entry.getKey());
                    isDownloading = true;
                }
            } else {
                // Nothing is missing, so the bar is filled. If the fragment is paused,
                // isAlreadyDownloaded lets onResume finish the work.
                progressCountText.setText(totalCount + "/" + totalCount);
                progressBar.setProgress(totalCount);
                isAlreadyDownloaded = true;
                if (!isPaused) {
                    onAlreadyDownloaded();
                }
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }


    }

    /**
     * Two URIs come out of one file: the helper's sharing URI goes into fileUris (at most once, by
     * equality), while the return value is Uri.fromFile for the download destination. On an
     * exception it returns whatever uri held at that point, which may be null or the sharing URI.
     */
    private Uri getFileUri(String fileName) {
        Uri uri = null;
        try {
            File file = downloadHelper.getFileFromAMWooplrFolder(fileName);
            uri = downloadHelper.getUriForFileOnAMWooplrFolder(file);
            if (uri != null && Utils.isNonNullAndNonEmpty(uri.toString())) {
                if (!fileUris.contains(uri)) {
                    fileUris.add(uri);
                }
            }
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return uri;
    }

    /**
     * Reacts only to ids still in ImageDownloadHelper.downloadRefIds and reads each one's status
     * from DownloadManager. The size of that set is treated as the number of downloads not yet
     * finished.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Bundle extras = intent.getExtras();
                DownloadManager.Query q = new DownloadManager.Query();
                long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

                if (ImageDownloadHelper.downloadRefIds.contains(downloadId)) {

                    q.setFilterById(downloadId);

                    Cursor c;

                    if (downloadHelper != null) {
                        // Falls back to the system DownloadManager when the helper has not been
                        // created.
                        c = downloadHelper.getDownloadManager().query(q);
                    } else {
                        c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(q);
                    }

                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Statuses that are still in progress change nothing.
                        if (status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {

                        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            ImageDownloadHelper.downloadRefIds.remove(downloadId);
                            // Progress is total minus ids still tracked: 5 total with 1 left gives
                            // 4/5. Failed ids are removed without an update, so they count toward
                            // the next success.
                            updateProgress(totalCount - ImageDownloadHelper.downloadRefIds.size());
                            // The end step runs only when no ids are left and the fragment is not
                            // paused; otherwise onResume runs it.
                            if (ImageDownloadHelper.downloadRefIds.size() == 0 && !isPaused) {
                                onDownloadsComplete();
                            }
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            ImageDownloadHelper.downloadRefIds.remove(downloadId);
                            // A failure removes its id and raises completedCount, which lowers the
                            // count in the download-only toast.
                            completedCount += 1;
                            if (ImageDownloadHelper.downloadRefIds.size() == 0 && !isPaused) {
                                onDownloadsComplete();
                            }
                        }
                    }
                    c.close();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }


        }
    };

    /**
     * Skipped while paused. Otherwise the update is posted to the activity's UI thread, and a view
     * error there is only logged.
     */
    private void updateProgress(final int progress) {
        if (!isPaused) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressCountText.setText(progress + "/" + totalCount);
                        progressBar.setProgress(progress);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
        }
    }

    /**
     * Copies the share description to the clipboard first, with a toast if the copy succeeds. It
     * then sends the images to the WhatsApp package: ACTION_SEND_MULTIPLE for more than one URI,
     * ACTION_SEND for exactly one. With no URIs the intent gets no action. If WhatsApp is not
     * found it falls back to the chooser, and it dismisses in every case.
     */
    private void shareToWhatsapp() {

        if (product != null) {
            String description = ShareUtils.getFormattedProductDescriptionForShare(product, merchandising, true, shareMessage, getActivity(), headerJson);
            if (!Utils.isNonNullAndNonEmpty(description)) {
                // A null or empty description is replaced by "" before it is copied.
                description = "";
            }
            if (Utils.copyTextToClipboard(description, "Product Information", getActivity()))
                Toast.makeText(getActivity(), getResources().getString(R.string.lbl_product_info_copied), Toast.LENGTH_SHORT).show();
        } else if (collection != null) {
            String description = ShareUtils.getFormattedCollectionDescriptionForShare(collection, merchandising, true, shareMessage, getActivity(), headerJson);
            if (!Utils.isNonNullAndNonEmpty(description)) {
                description = "";
            }
            if (Utils.copyTextToClipboard(description, "Collection Information", getActivity())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.lbl_collection_info_copied), Toast.LENGTH_SHORT).show();
            }
        }
        try {
            Intent share = new Intent();

            if (fileUris.size() > 1) {
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                share.setType("image/*");
            } else if (fileUris.size() == 1) {
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
                share.setType("image/*");
            }

            share.setPackage("com.whatsapp");
            // Lets the receiving app read the shared URIs.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(share, 2);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
            shareWithChooser();
        }
        dismiss();
    }

    /**
     * Builds the same image intent as shareToWhatsapp without a target package and wraps it in a
     * system chooser; failures are only logged.
     */
    private void shareWithChooser() {
        Intent intent = new Intent();
        try {

            if (fileUris.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                intent.setType("image/*");
            } else if (fileUris.size() > 0) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
                intent.setType("image/*");
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.lbl_share_using)), 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Runs once every tracked download has ended. Type 2 shares, type 3 shows a toast and records
     * a download activity, and 101 and 102 broadcast the URIs; each branch clears isDownloading so
     * onResume does not repeat it.
     */
    private void onDownloadsComplete() {
        try {
            if (shareType == SHARE_TYPE_DOWNLOAD_SHARE) {
                shareToWhatsapp();
                isDownloading = false;
            } else if (shareType == SHARE_TYPE_DOWNLOAD) {
                isDownloading = false;
                // The toast counts totalCount minus failures and switches wording at exactly one.
                // For example, 5 images with 1 failure gives "4" with the plural label.
                if ((totalCount - completedCount) == 1) {
                    showCompletionToast((totalCount - completedCount) + " " + getResources().getString(R.string.lbl_photo_downloaded));
                } else {
                    showCompletionToast((totalCount - completedCount) + " " + getResources().getString(R.string.lbl_photos_downloaded));
                }

                dismissDialog();

                // The download activity is posted only when source is not "share". It uses the
                // collection id if there is a collection, else the product id.
                if (!source.equalsIgnoreCase("share")) {
                    if (collection != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(getActivity(), "DOWNLOAD", "collection".toUpperCase(), collection.getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(getActivity(), "DOWNLOAD", "product".toUpperCase(), product.getId().toString(), jsonObject);
                    }
                }

            } else if (shareType == SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COLLECTION || shareType == SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COVER_PHOTO) {
                isDownloading = false;
                // 101 sends the whole list, while 102 sends only the first URI, which is the
                // collage because prepareDownloads registers it first.
                Intent intent = new Intent("download_photos_completed_broadcast");
                if (shareType == SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COLLECTION) {
                    intent.putParcelableArrayListExtra("downloaded_photos_file_uris", fileUris);
                } else {
                    intent.putExtra("downloaded_cover_photo_file_uri", fileUris.get(0));
                }

                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                dismissDialog();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * The counterpart of onDownloadsComplete for the case where every file was already on disk. It
     * takes the same three paths, but its toast uses totalCount and the "already downloaded"
     * labels.
     */
    private void onAlreadyDownloaded() {
        try {
            if (shareType == SHARE_TYPE_DOWNLOAD_SHARE) {
                shareToWhatsapp();
                isAlreadyDownloaded = false;
            } else if (shareType == SHARE_TYPE_DOWNLOAD) {

                if (totalCount == 1) {
                    showCompletionToast(totalCount + " " + getResources().getString(R.string.lbl_photo_already_downloaded));
                } else {
                    showCompletionToast(totalCount + " " + getResources().getString(R.string.lbl_photos_already_downloaded));
                }
                isAlreadyDownloaded = false;
                dismissDialog();
            } else if (shareType == SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COLLECTION || shareType == SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COVER_PHOTO) {
                isDownloading = false;
                Intent intent = new Intent("download_photos_completed_broadcast");
                if (shareType == SHARE_TYPE_NOTIFY_AFTER_DOWNLOAD_COLLECTION) {
                    intent.putParcelableArrayListExtra("downloaded_photos_file_uris", fileUris);
                } else {
                    intent.putExtra("downloaded_cover_photo_file_uri", fileUris.get(0));
                }
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                dismissDialog();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    private void showCompletionToast(String message) {
        // The custom toast carries a share action with all fileUris.
        Utils.showCustomToastWithOneAction(getActivity(), message, getActivity().getString(R.string.share), fileUris);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onResume");
        // Catches up on anything that happened while paused: it refreshes progress and finishes if
        // the tracked set emptied in the meantime, or it runs the deferred already-downloaded
        // step.
        if (isDownloading) {
            updateProgress(totalCount - ImageDownloadHelper.downloadRefIds.size());
            if (ImageDownloadHelper.downloadRefIds.size() == 0) {
                onDownloadsComplete();
            }
        } else if (isAlreadyDownloaded) {
            onAlreadyDownloaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop set the flag, and only onResume clears it.
        isPaused = true;
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        isPaused = true;
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onDestroyView");

        try {
            // Pairs with the registration in onCreateDialog. An unregister error, such as when
            // registration had failed, is only logged.
            getActivity().unregisterReceiver(downloadCompleteReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WooplrLogger.i("ShareImageDownloadWhatsappDialogFragment", "onDestroy");
    }
}
