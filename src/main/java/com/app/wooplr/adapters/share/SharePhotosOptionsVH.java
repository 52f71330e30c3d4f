/*
 * Handles the photo share options: each tap logs an analytics event, stores a numeric option code
 * on the shared ShareHelper and then starts the share for that code. Some collections have a null
 * or empty product share list but do have a reseller collection. For these, the catalogue is first
 * fetched asynchronously, and catalogueHandler resumes the share when the reply arrives. Every
 * path that shares ends in shareWithPermissionCheck. That method calls the helper's
 * goAheadWithShare when storage permission is held, and otherwise opens the permission info screen
 * with the code.
 */
package com.app.wooplr.adapters.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class SharePhotosOptionsVH extends ShareV2BaseVH implements View.OnClickListener{

    private LinearLayout whatsAppButton;
    private LinearLayout facebookWallButton;
    private LinearLayout facebookStoryButton;
    private LinearLayout instagramButton;
    private LinearLayout instagramStoryButton;
    private LinearLayout twitterButton;
    private LinearLayout moreButton;
    private WooplrTextView downloadAllPhotosText;

    public SharePhotosOptionsVH(ShareActivityV2.ShareHelper shareHelper, View view) {
        super(shareHelper, view);
        whatsAppButton = (LinearLayout)view.findViewById(R.id.llWhatsApp);
        facebookWallButton = (LinearLayout)view.findViewById(R.id.llFbWall);
        facebookStoryButton = (LinearLayout)view.findViewById(R.id.llFbStory);
        instagramButton = (LinearLayout)view.findViewById(R.id.llInstagram);
        instagramStoryButton = (LinearLayout)view.findViewById(R.id.llInstagramStory);
        twitterButton = (LinearLayout)view.findViewById(R.id.llTwitter);
        moreButton = (LinearLayout)view.findViewById(R.id.llMore);
        downloadAllPhotosText = (WooplrTextView)view.findViewById(R.id.tvDownloadAllPhotos);
        whatsAppButton.setOnClickListener(this);
        facebookWallButton.setOnClickListener(this);
        facebookStoryButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        instagramStoryButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        downloadAllPhotosText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Runs for every tap before the switch, including ids that no case matches.
            shareHelper.getActivity().disableViewTemporary(view, 1500);
            // Codes 2, 4, 8 and 1 are the same values ShareLinkVH uses for WhatsApp, Facebook
            // wall, Twitter and more. The option must be stored before prepareAndShare, because
            // the catalogue handler reads it back from the helper instead of receiving it.
            switch (view.getId()) {
                case R.id.llWhatsApp: {
                    shareHelper.logAnalyticsEvent("whatsapp", "images");
                    shareHelper.setClickedPhotoOptionsAction(2);
                    prepareAndShare(2);
                    break;
                }
                case R.id.llFbWall: {
                    shareHelper.logAnalyticsEvent("facebook", "images");
                    shareHelper.setClickedPhotoOptionsAction(4);
                    prepareAndShare(4);
                    break;
                }
                case R.id.llFbStory:{
                    shareHelper.logAnalyticsEvent("facebook_story", "images");
                    shareHelper.setClickedPhotoOptionsAction(5);
                    prepareAndShare(5);
                    break;
                }
                case R.id.llInstagram: {
                    shareHelper.logAnalyticsEvent("instagram", "images");
                    shareHelper.setClickedPhotoOptionsAction(6);
                    prepareAndShare(6);
                    break;
                }
                case R.id.llInstagramStory: {
                    shareHelper.logAnalyticsEvent("instagram_story", "images");
                    shareHelper.setClickedPhotoOptionsAction(7);
                    prepareAndShare(7);
                    break;
                }
                case R.id.llTwitter: {
                    shareHelper.logAnalyticsEvent("twitter", "images");
                    shareHelper.setClickedPhotoOptionsAction(8);
                    prepareAndShare(8);
                    break;
                }
                case R.id.llMore: {
                    shareHelper.logAnalyticsEvent("others", "images");
                    shareHelper.setClickedPhotoOptionsAction(1);
                    prepareAndShare(1);
                    break;
                }
                // Download all logs through logDownloadAnalyticsEvent, stores code 3 and then
                // follows the same share path as the other buttons.
                case R.id.tvDownloadAllPhotos:{
                    shareHelper.logDownloadAnalyticsEvent();
                    shareHelper.setClickedPhotoOptionsAction(3);
                    prepareAndShare(3);
                    break;
                }
            }
        }catch (Exception ex){WooplrLogger.d(ex);}
    }

    /**
     * Share types other than collection and product (matched ignoring case) do nothing. A null
     * share type throws inside the try and is only logged.
     */
    private void prepareAndShare(final int type){
        try{
            if(shareHelper.getShareType().equalsIgnoreCase("collection")){
                // The catalogue is fetched only when the collection has no product share list yet.
                // A non-empty list, or a missing reseller collection, goes straight to the
                // permission check.
                if(!Utils.isListNonNullAndNonEmpty(shareHelper.getCollection().getThemeCollectionJAXB().getProductShareJAXBList())){
                    if (shareHelper.getCollection().getThemeCollectionJAXB().getResellerCollection()!=null){
                        // The progress shown here is dismissed in catalogueHandler. type is not
                        // passed on, so the handler resumes with the code that onClick stored on
                        // the helper.
                        shareHelper.getActivity().showProgress(shareHelper.getActivity().getResources().getString(R.string.retrieving_catalogue));
                        // The request size comes from getMaxCountForCollectionCatalogue, and
                        // catalogueHandler is passed in to receive the reply.
                        Utils.callGetCollectionCatalogueApi(shareHelper.getActivity(), catalogueHandler,
                                shareHelper.getCollection().getThemeCollectionJAXB().getResellerCollection().getId(),
                                shareHelper.getMaxCountForCollectionCatalogue(), shareHelper.getWooplrJsonParser());
                    }else {
                        shareWithPermissionCheck(type);
                    }
                }else {
                    shareWithPermissionCheck(type);
                }
            }else if(shareHelper.getShareType().equalsIgnoreCase("product")) {
                shareWithPermissionCheck(type);
            }
        }catch (Exception ex){WooplrLogger.d(ex);}
    }


    // Receives the collection catalogue, stores it and then continues with the share
    private Handler catalogueHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                // Created without a Looper argument, this handler is bound to the looper of the
                // thread that constructs the holder, so messages are handled on that thread.
                shareHelper.getActivity().dismissProgress();
                // Only a message whose what is 1 and whose obj has non-empty text replaces the
                // product share list with the parsed ProductShareJAXB list. Any other reply leaves
                // the list as it was.
                if(msg.what==1){
                    if(msg.obj!=null && Utils.isNonNullAndNonEmpty(msg.obj.toString())){
                        shareHelper.getCollection().getThemeCollectionJAXB().setProductShareJAXBList(shareHelper.getWooplrJsonParser().fromJSONToList(msg.obj.toString(), ProductShareJAXB.class));
                    }
                }
            }catch (Exception ex){
                WooplrLogger.d(ex);
            }
            // Sits outside the try, so the share still continues when the reply failed or could
            // not be parsed, using the option code stored by onClick.
            shareWithPermissionCheck(shareHelper.getClickedPhotoOptionsAction());
        }
    };

    /**
     * shareType only reaches the permission info screen. goAheadWithShare takes no argument, so
     * that path does not use shareType.
     */
    private void shareWithPermissionCheck(int shareType){
        try {
             if(shareHelper.getActivity().hasStoragePermission()){
                 shareHelper.goAheadWithShare();
             }else {
                 Utils.openSharePermissionInfoActivity(shareHelper.getActivity(), shareHelper.getOrigin(), shareType, false, null);
             }
        }catch (Exception ex){WooplrLogger.d(ex);}
    }

}
