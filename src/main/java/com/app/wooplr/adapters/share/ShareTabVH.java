/*
 * Builds one share-screen list row: an image tab with product photos in rows of three, and a video
 * tab with a thumbnail and video share buttons. setUp decides which tab shows, then fills the grid
 * and the video tab. Each share button logs analytics, stores an action code in the shared
 * ShareHelper and calls ensureProductsLoaded. For a collection whose products are not loaded yet,
 * that first fetches the catalogue, and shareResultHandler resumes later by reading the stored
 * code back. So setClickedPhotoOptionsAction must run before ensureProductsLoaded. Sharing goes
 * ahead only with storage permission; otherwise a permission info screen opens.
 */
package com.app.wooplr.adapters.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductImagesListActivity;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.Locale;

import org.json.JSONObject;

public class ShareTabVH extends ShareV2BaseVH implements View.OnClickListener {

    /**
     * Tab headers, the image and video panels, and the share buttons, all looked up once in the
     * constructor; onClick tells them apart by view id.
     */
    private LinearLayout imageTabLayout, videoTabLayout, tabsLayout, shareImageView, shareImageHolder, shareVideoView,
            thumbnailPlayLayout, whatsAppLayout, fbWallLayout, fbStoryLayout, instagramLayout, instagramStoryLayout, twitterLayout,
            moreLayout, videoCopyLinkLayout, videoWhatsAppLayout, videoFbWallLayout, videoMoreLayout;
    private WooplrImageView shareVideoThumbnail;
    private WooplrTextView downloadAllPhotosText, howToShareVideoTitle;

    /**
     * Every button uses this holder as its click listener, so the switch in onClick is the single
     * place that handles clicks. Tab labels are upper-cased with the default locale.
     */
    public ShareTabVH(ShareActivityV2.ShareHelper shareHelper, View itemView) {
        super(shareHelper, itemView);
        imageTabLayout = itemView.findViewById(R.id.llImageTab);
        videoTabLayout = itemView.findViewById(R.id.llVideoTab);
        tabsLayout = itemView.findViewById(R.id.llTabs);
        shareImageView = itemView.findViewById(R.id.llShareImageView);
        shareImageHolder = itemView.findViewById(R.id.llShareImageHolder);
        shareVideoView = itemView.findViewById(R.id.llShareVideoView);
        shareVideoThumbnail = itemView.findViewById(R.id.ivShareVideoThumbnail);
        thumbnailPlayLayout = itemView.findViewById(R.id.llThumbnailPlay);
        whatsAppLayout = itemView.findViewById(R.id.llWhatsApp);
        fbWallLayout = itemView.findViewById(R.id.llFbWall);
        fbStoryLayout = itemView.findViewById(R.id.llFbStory);
        instagramLayout = itemView.findViewById(R.id.llInstagram);
        instagramStoryLayout = itemView.findViewById(R.id.llInstagramStory);
        twitterLayout = itemView.findViewById(R.id.llTwitter);
        moreLayout = itemView.findViewById(R.id.llMore);
        downloadAllPhotosText = itemView.findViewById(R.id.tvDownloadAllPhotos);
        howToShareVideoTitle = itemView.findViewById(R.id.tvHowToShareVideoTitle);
        videoCopyLinkLayout = itemView.findViewById(R.id.llVideoCopyLink);
        videoWhatsAppLayout = itemView.findViewById(R.id.llVideoWhatsApp);
        videoFbWallLayout = itemView.findViewById(R.id.llVideoFbWall);
        videoMoreLayout = itemView.findViewById(R.id.llVideoMore);

        whatsAppLayout.setOnClickListener(this);
        fbWallLayout.setOnClickListener(this);
        fbStoryLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        instagramStoryLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        downloadAllPhotosText.setOnClickListener(this);
        videoMoreLayout.setOnClickListener(this);
        videoWhatsAppLayout.setOnClickListener(this);
        videoFbWallLayout.setOnClickListener(this);
        videoCopyLinkLayout.setOnClickListener(this);
        imageTabLayout.setOnClickListener(this);
        videoTabLayout.setOnClickListener(this);
        thumbnailPlayLayout.setOnClickListener(this);

        WooplrTextView imageTabText = imageTabLayout.findViewById(R.id.tvTabName);
        imageTabText.setText(shareHelper.getActivity().getString(R.string.title_image_tab).toUpperCase());

        WooplrTextView videoTabText = videoTabLayout.findViewById(R.id.tvTabName);
        videoTabText.setText(shareHelper.getActivity().getString(R.string.title_video_tab).toUpperCase());

        // Tabs and both panels start hidden until setUp chooses what to show, so nothing shows
        // before setUp is called.
        tabsLayout.setVisibility(View.GONE);
        shareImageView.setVisibility(View.GONE);
        shareVideoView.setVisibility(View.GONE);
    }

    @Override
    public void setUp(boolean isExpanded, float collpaseParallaxMultiplierInverse) {
        super.setUp(isExpanded, collpaseParallaxMultiplierInverse);
        if (isExpanded) {
            tabsLayout.setVisibility(View.VISIBLE);
            if (shareHelper.isClickedOnVideo()) {
                shareImageView.setVisibility(View.GONE);
                shareVideoView.setVisibility(View.VISIBLE);
                imageTabLayout.setSelected(false);
                videoTabLayout.setSelected(true);
            } else {
                shareImageView.setVisibility(View.VISIBLE);
                shareVideoView.setVisibility(View.GONE);
                imageTabLayout.setSelected(true);
                videoTabLayout.setSelected(false);
            }
            // populateImageGrid clears the holder first, so calling setUp again rebuilds the grid
            // without stacking duplicate rows.
            populateImageGrid();
            updateVideoTab((int) collpaseParallaxMultiplierInverse);
        } else {
            tabsLayout.setVisibility(View.GONE);
            shareImageView.setVisibility(View.VISIBLE);
            shareVideoView.setVisibility(View.GONE);
            populateImageGrid();
        }
    }

    /**
     * Loads the video thumbnail through Fresco and sets the title text with a WhatsApp icon. The
     * two steps sit in separate try blocks, so a thumbnail failure is only logged and the title is
     * still set.
     */
    private void updateVideoTab(int collpaseParallaxMultiplierInverse) {
        // The template gets the product's video id through String.format with Locale.ENGLISH, so
        // the result does not depend on the device locale. format never returns null, so the check
        // below only catches an empty result.
        String thumbnailUrl = String.format(Locale.ENGLISH, WooplrUrls.YOUTUBE_VIDEO_THUMB_IMG_URL_480X360.getUrl(), shareHelper.getProduct().getVideoId());
        try {
            if (Utils.isNonNullAndNonEmpty(thumbnailUrl)) {
                final AbstractDraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(thumbnailUrl)
                                .setAutoPlayAnimations(true)
                                .build();
                shareVideoThumbnail.setController(controller);
                shareVideoThumbnail.setScaleType(ScalingUtils.ScaleType.FIT_XY);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            System.out.println("SSSS : " + e.getMessage());
        }
        try {
            // If anything here throws, the catch falls back to the plain string without the icon.
            // An example is a null drawable failing at setBounds.
            SpannableString spannableString = new SpannableString(shareHelper.getActivity().getString(R.string.how_do_you_share_video_on_whatsapp));
            Drawable drawable = ContextCompat.getDrawable(shareHelper.getActivity(), R.drawable.ic_whatsapp_grey);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    // Moves the icon so its bottom sits at the line bottom, raised by half the
                    // font descent. Example: bottom 60, drawable bounds bottom 40, descent 8 gives
                    // transY = 20 - 4 = 16.
                    int transY = (bottom - b.getBounds().bottom) - (paint.getFontMetricsInt().descent / 2);
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            // The span covers only the last character, so the icon is drawn in place of that
            // character of the string resource. An empty string would give start -1 and throw,
            // which falls back to plain text.
            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            howToShareVideoTitle.setText(spannableString);
        } catch (Exception e) {
            howToShareVideoTitle.setText(shareHelper.getActivity().getString(R.string.how_do_you_share_video_on_whatsapp));
        }
    }

    /**
     * Rows are the image count divided by 3, rounded up, with a minimum of 1. Seven images give 7
     * / 3 + 1 = 3 rows, six give 2, and zero give one row of empty slots. index runs across all
     * rows, so image k lands in row k / 3, slot k % 3. Slots past the end of the list get no image
     * and no click listener.
     */
    private void populateImageGrid() {
        shareImageHolder.removeAllViews();
        int imageCount = shareHelper.getImagesList().size();
        int rows;
        if (imageCount >= 3) {
            rows = imageCount % 3 > 0 ? (imageCount / 3 + 1) : imageCount / 3;
        } else {
            rows = 1;
        }
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // Inflated without a parent, so the row's layout params and margins are set by hand
            // below before it is added to the holder.
            View productView = shareHelper.getActivity().getLayoutInflater().inflate(R.layout.item_share_v2_image, null);
            int leftPadding = (int) shareHelper.getActivity().getResources().getDimension(R.dimen.share_photos_left_padding);
            int rightPadding = (int) shareHelper.getActivity().getResources().getDimension(R.dimen.share_photos_right_padding);
            int topPadding = Utils.convertdpToPixels(2, shareHelper.getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(leftPadding, topPadding, rightPadding, topPadding);
            productView.setLayoutParams(params);
            WooplrImageView firstImage = productView.findViewById(R.id.ivProduct1);
            WooplrImageView secondImage = productView.findViewById(R.id.ivProduct2);
            WooplrImageView thirdImage = productView.findViewById(R.id.ivProduct3);
            for (int i = 0; i < 3; i++) {
                // Starts as firstImage and is reassigned only inside the in-range branch.
                // Out-of-range slots are never touched.
                WooplrImageView view = firstImage;
                if (index < shareHelper.getImagesList().size()) {
                    if (i == 0) {
                        view = firstImage;
                    } else if (i == 1) {
                        view = secondImage;
                    } else if (i == 2) {
                        view = thirdImage;
                    }
                    // Entries starting with "http" are loaded as they are; this check also matches
                    // "https". Any other entry goes through Utils.getTransformedImageUrl with
                    // ImageSize.BETWEEN to get a loadable URL.
                    if (shareHelper.getImagesList().get(index).startsWith("http") || shareHelper.getImagesList().get(index).startsWith("https")) {
                        shareHelper.getImageLoader().displayImage(shareHelper.getImagesList().get(index), view);
                    } else {
                        String thumbnailUrl = Utils.getTransformedImageUrl(ImageSize.BETWEEN, shareHelper.getImagesList().get(index), shareHelper.getActivity());
                        shareHelper.getImageLoader().displayImage(thumbnailUrl, view);
                    }
                    // A final copy of index, because the loop keeps changing index. The click
                    // opens ProductImagesListActivity with the whole list, scrolled to this image,
                    // using a slide-up transition.
                    final int position = index;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(shareHelper.getActivity(), ProductImagesListActivity.class);
                            intent.putStringArrayListExtra("image_pid_list", shareHelper.getImagesList());
                            intent.putExtra("pos_to_scroll", position);
                            shareHelper.getActivity().startActivity(intent);
                            shareHelper.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        }
                    });
                    index++;
                }
            }
            shareImageHolder.addView(productView);
        }
    }

    /**
     * Each image share button follows the same steps: log analytics, store an action code, call
     * ensureProductsLoaded, then post a "photos" activity record. The codes are 1 more, 2
     * WhatsApp, 3 download, 4 Facebook wall, 5 Facebook story, 6 Instagram, 7 Instagram story and
     * 8 Twitter. Video buttons use 11, 13 and 14. Any exception in a case is logged and dropped,
     * for example a JSON error or a missing collection or product.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.llTwitter:
                    shareHelper.logAnalyticsEvent("twitter", "images");
                    // The code has to be stored before ensureProductsLoaded, because an
                    // asynchronous catalogue fetch resumes in shareResultHandler using
                    // getClickedPhotoOptionsAction.
                    shareHelper.setClickedPhotoOptionsAction(8);
                    ensureProductsLoaded(8);
                    // The share type is compared without regard to case. Any type other than
                    // "collection" takes the product branch, which reads the product id.
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                case R.id.llWhatsApp:
                    shareHelper.logAnalyticsEvent("whatsapp", "images");
                    shareHelper.setClickedPhotoOptionsAction(2);
                    ensureProductsLoaded(2);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {

                        JSONObject jsonObject = new JSONObject();
                        // Only the WhatsApp and Facebook wall records add a "medium" field. The
                        // other image targets send only "type".
                        jsonObject.put("medium", "WhatsApp");
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("medium", "WhatsApp");
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                // Download uses its own analytics call and posts "DOWNLOAD" instead of "SHARING",
                // but otherwise follows the same flow as sharing.
                case R.id.tvDownloadAllPhotos:
                    shareHelper.logDownloadAnalyticsEvent();
                    shareHelper.setClickedPhotoOptionsAction(3);
                    ensureProductsLoaded(3);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "DOWNLOAD", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "DOWNLOAD", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                case R.id.llMore:
                    shareHelper.logAnalyticsEvent("others", "images");
                    shareHelper.setClickedPhotoOptionsAction(1);
                    ensureProductsLoaded(1);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                case R.id.llFbWall:
                    shareHelper.logAnalyticsEvent("facebook", "images");
                    shareHelper.setClickedPhotoOptionsAction(4);
                    ensureProductsLoaded(4);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("medium", "Facebook");
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("medium", "Facebook");
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                case R.id.llFbStory:
                    shareHelper.logAnalyticsEvent("facebook_story", "images");
                    shareHelper.setClickedPhotoOptionsAction(5);
                    ensureProductsLoaded(5);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                case R.id.llInstagram:
                    shareHelper.logAnalyticsEvent("instagram", "images");
                    shareHelper.setClickedPhotoOptionsAction(6);
                    ensureProductsLoaded(6);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                case R.id.llInstagramStory:
                    shareHelper.logAnalyticsEvent("instagram_story", "images");
                    shareHelper.setClickedPhotoOptionsAction(7);
                    ensureProductsLoaded(7);
                    if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "collection".toUpperCase(), shareHelper.getCollection().getId(), jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "photos");
                        ShareUtils.postMyActvity(shareHelper.getActivity(), "SHARING", "product".toUpperCase(),
                                shareHelper.getProduct().getId().toString(), jsonObject);
                    }
                    break;
                // The video share buttons only log, store the code and share. They post no
                // activity record.
                case R.id.llVideoFbWall:
                    shareHelper.logAnalyticsEvent("facebook", "video");
                    shareHelper.setClickedPhotoOptionsAction(11);
                    ensureProductsLoaded(11);
                    break;
                case R.id.llVideoWhatsApp:
                    shareHelper.logAnalyticsEvent("whatsapp", "video");
                    shareHelper.setClickedPhotoOptionsAction(13);
                    ensureProductsLoaded(13);
                    break;
                case R.id.llVideoMore:
                    shareHelper.logAnalyticsEvent("others", "video");
                    shareHelper.setClickedPhotoOptionsAction(14);
                    ensureProductsLoaded(14);
                    break;
                // Copies the video share link with an empty clip label. The toast shows even when
                // the clipboard service is null and nothing was copied.
                case R.id.llVideoCopyLink:
                    ClipboardManager clipboardManager = (ClipboardManager) shareHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", Utils.getShareVideoLink(shareHelper.getProduct().getVideoId()));
                    if (clipboardManager != null)
                        clipboardManager.setPrimaryClip(clip);
                    shareHelper.getActivity().showShortToast(shareHelper.getActivity().getString(R.string.lbl_product_link_copied));
                    break;
                // Switching tabs only swaps selection state and panel visibility. Nothing is
                // reloaded, because setUp already filled both panels.
                case R.id.llImageTab:
                    imageTabLayout.setSelected(true);
                    videoTabLayout.setSelected(false);
                    shareVideoView.setVisibility(View.GONE);
                    shareImageView.setVisibility(View.VISIBLE);
                    break;
                case R.id.llVideoTab:
                    imageTabLayout.setSelected(false);
                    videoTabLayout.setSelected(true);
                    shareVideoView.setVisibility(View.VISIBLE);
                    shareImageView.setVisibility(View.GONE);
                    break;
                case R.id.llThumbnailPlay:
                    // When this screen was opened from the popup video screen, going back returns
                    // to that video instead of opening another player.
                    if (Utils.isNonNullAndNonEmpty(shareHelper.getPreviousScreen()) && shareHelper.getPreviousScreen().equalsIgnoreCase("popup_video")) {
                        shareHelper.getActivity().onBackPressed();
                    } else {
                        Utils.openVideoActivityForProduct(shareHelper.getActivity(), shareHelper.getProduct().getVideoId(), shareHelper.getOrigin(), shareHelper.getProduct().getName());
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * The parameter carries the action code passed through to the permission screen. A collection
     * with no loaded product list and a reseller collection shows progress and requests the
     * catalogue, and the share then continues in shareResultHandler. In every other case for
     * "collection" or "product", sharing continues right away. Any other share type does nothing.
     */
    private void ensureProductsLoaded(int clickedOnVideo) {
        try {
            if (shareHelper.getShareType().equalsIgnoreCase("collection")) {
                if (!Utils.isListNonNullAndNonEmpty(shareHelper.getCollection().getThemeCollectionJAXB().getProductShareJAXBList())) {
                    if (shareHelper.getCollection().getThemeCollectionJAXB().getResellerCollection() != null) {
                        shareHelper.getActivity().showProgress(shareHelper.getActivity().getResources().getString(R.string.retrieving_catalogue));
                        // The count limit comes from
                        // ShareHelper.getMaxCountForCollectionCatalogue, and the reply goes to
                        // shareResultHandler.
                        Utils.callGetCollectionCatalogueApi(shareHelper.getActivity(), shareResultHandler,
                                shareHelper.getCollection().getThemeCollectionJAXB().getResellerCollection().getId(),
                                shareHelper.getMaxCountForCollectionCatalogue(), shareHelper.getWooplrJsonParser());
                    } else {
                        checkStorageAndShare(clickedOnVideo);
                    }
                } else {
                    checkStorageAndShare(clickedOnVideo);
                }
            } else if (shareHelper.getShareType().equalsIgnoreCase("product")) {

                checkStorageAndShare(clickedOnVideo);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * With storage permission, sharing is handed to ShareHelper.goAheadWithShare. Without it, the
     * permission info activity opens with the origin and the action code, so the chosen action is
     * kept. Exceptions are logged and dropped.
     */
    private void checkStorageAndShare(int clickedOnVideo) {
        try {
            if (shareHelper.getActivity().hasStoragePermission()) {
                shareHelper.goAheadWithShare();
            } else {
                Utils.openSharePermissionInfoActivity(shareHelper.getActivity(), shareHelper.getOrigin(), clickedOnVideo, false, null);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that builds this holder. Progress is always dismissed first. Only what == 1 with a non-empty
     * payload replaces the collection's product list, parsed from JSON into ProductShareJAXB
     * objects.
     */
    private Handler shareResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                shareHelper.getActivity().dismissProgress();
                if (msg.what == 1 && msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                    shareHelper.getCollection().getThemeCollectionJAXB().setProductShareJAXBList(
                            shareHelper.getWooplrJsonParser().fromJSONToList(msg.obj.toString(), ProductShareJAXB.class));
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // Placed outside the try so sharing still continues after a failed fetch or a parse
            // error; in that case the product list may stay empty.
            checkStorageAndShare(shareHelper.getClickedPhotoOptionsAction());
        }
    };
}
