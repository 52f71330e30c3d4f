/*
 * Shows one campaign widget as a feed-style card: banner image, title, an optional category tag
 * button, a card-type label, and share, download and second share buttons. setUp stores the first
 * widget of the list in a field. It asks the helper to fetch the collection detail when that is
 * missing and no fetch is running, and fills the views from any detail already present. onClick
 * and the message handler read the stored widget and share helper.clickedButton, so each action
 * uses the last bound widget.
 */
package com.app.wooplr.adapters.campaign;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.TagCollectionListActivity;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.models.ThemeCollectionJAXB;
import com.app.wooplr.models.campaign.CollectionCampaignWidget;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

/**
 * Acts as its own click listener for the root and the three action layouts. onClick tells them
 * apart by view id.
 */
public class CampaignFeedLikeCollectionBannerVH extends CollectionCampaignNativeBaseVH implements View.OnClickListener {
    private WooplrImageView productBanner;
    private WooplrTextView titleView;
    private LinearLayout rootLayout;
    private LinearLayout shareLayout;
    private LinearLayout downloadLayout;
    private LinearLayout shareWhatsappLayout;
    private WooplrTextView commissionView;

    private WooplrTextView tagView;
    private LinearLayout tagButton;

    /**
     * Widget bound by the latest setUp. It is null until the first setUp and is read by clicks and
     * by the message handler.
     */
    private CollectionCampaignWidget collectionWidget;
    /**
     * Return value of loadImageToImageView for the current banner. It is handed to the helper on
     * share and download clicks.
     */
    private String bannerUrl;

    protected ImageView ivCardType;
    private WooplrTextView cardLabel;
    private WooplrTextView cardLabelOnSale;
    private LinearLayout cardLabelLayout;

    private WooplrImageView thunderImage;

    public CampaignFeedLikeCollectionBannerVH(CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper, View itemView) {
        super(helper, itemView);
        try {
            productBanner = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
            titleView = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
            downloadLayout = (LinearLayout) itemView.findViewById(R.id.llDownloadImages);
            shareWhatsappLayout = (LinearLayout) itemView.findViewById(R.id.llShareWhatsapp);
            commissionView = (WooplrTextView) itemView.findViewById(R.id.tvCommissionAmount);

            tagView = (WooplrTextView) itemView.findViewById(R.id.tv_tag);
            tagButton = (LinearLayout) itemView.findViewById(R.id.tag_button);

            ivCardType = (ImageView) itemView.findViewById(R.id.ivCardType);
            cardLabel = (WooplrTextView) itemView.findViewById(R.id.tvCardLabel);
            cardLabelOnSale = (WooplrTextView) itemView.findViewById(R.id.tvCardLabelOnSale);
            cardLabelLayout = (LinearLayout) itemView.findViewById(R.id.llTypeOfCardLabel);

            thunderImage = (WooplrImageView) itemView.findViewById(R.id.ivThunder);
            try{
                // Builds a res-scheme URI whose path is the drawable's resource id. The inner try
                // keeps a failure here from skipping the listener wiring below.
                thunderImage.setImageURI(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.ic_thunder_placeholder))
                        .build());
            }catch (Exception e) {
                WooplrLogger.e(e);
            }

            // The root, share, download and second share layouts all route to onClick below. The
            // tag button instead gets a fresh listener on each binding in setUp.
            rootLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            shareWhatsappLayout.setOnClickListener(this);
        }
        catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void setUp(List<CollectionCampaignWidget> collectionCampaignWidgets, final int position) {
        super.setUp(collectionCampaignWidgets, position);

        // Clears the banner first. If a later step throws before the new image loads, the card
        // shows no image rather than the previous card's.
        if (productBanner != null) {
            productBanner.setImageURI("");
        }
        try{
            // Only the first widget of the list is used. An empty list throws here, and the catch
            // skips the rest of the binding.
            collectionWidget = collectionCampaignWidgets.get(0);

            // Requests the detail only when both hold: no request for this reseller collection id
            // is running, and the detail or its theme collection is missing. The row position is
            // passed along with the id.
            if (!helper.isCollectionDetailApiCallRunning(collectionWidget.getResellerCollectionId())) {
                if (collectionWidget.getCollectionDetail() == null || collectionWidget.getCollectionDetail().getThemeCollectionJAXB() == null) {
                    helper.getCollectionDetailFromApi(collectionWidget.getResellerCollectionId(), position);
                }
            }

            // Tag button state is only changed when the detail is loaded. Until then it keeps
            // whatever visibility the previous binding gave it.
            if (collectionWidget.getCollectionDetail() != null && collectionWidget.getCollectionDetail().getThemeCollectionJAXB() != null) {
                final ThemeCollectionJAXB collectionJAXB = collectionWidget.getCollectionDetail().getThemeCollectionJAXB();

                if (collectionJAXB.getIsCurated()) {
                    // A curated collection with none of the three categories hides the tag button.
                    // A non-curated collection hides it in the else branch below.
                    if (collectionJAXB.getCategory0() == null && collectionJAXB.getCategory1() == null && collectionJAXB.getCategory2() == null) {
                        tagButton.setVisibility(View.GONE);
                    } else {
                        tagButton.setVisibility(View.VISIBLE);
                        // A new listener is made on each binding and captures this binding's
                        // collection, so the tag screen receives the categories of the card now
                        // shown. Only non-null categories go into the intent, along with the
                        // origin and the collection id as parent.
                        tagButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(helper.getActivity(), TagCollectionListActivity.class);
                                intent.putExtra("origin", helper.getOrigin());
                                if (collectionJAXB.getCategory0() != null) {
                                    intent.putExtra("category0", collectionJAXB.getCategory0());
                                }
                                if (collectionJAXB.getCategory1() != null) {
                                    intent.putExtra("category1", collectionJAXB.getCategory1());
                                }
                                if (collectionJAXB.getCategory2() != null) {
                                    intent.putExtra("category2", collectionJAXB.getCategory2());
                                }
                                intent.putExtra("parent_collection_id", collectionJAXB.getId());
                                helper.getActivity().startActivity(intent);
                            }
                        });

                        // The label prefers category2, then category1; category0 never becomes the
                        // label. Example: with category0 set and the others null, the button is
                        // made visible above and then hidden below, because tagLabel stays null.
                        String tagLabel = null;
                        collectionJAXB.getCategory0();

                        if (collectionJAXB.getCategory1() != null) {
                            tagLabel = collectionJAXB.getCategory1();
                        }

                        if (collectionJAXB.getCategory2() != null) {
                            tagLabel = collectionJAXB.getCategory2();
                        }
                        if (tagLabel == null) {
                            tagButton.setVisibility(View.GONE);
                        } else {
                            tagView.setText(tagLabel);
                        }
                    }
                } else {
                    tagButton.setVisibility(View.GONE);
                }
            }
            // A null or empty title sets the title view to GONE, so it takes no space.
            if(Utils.isNonNullAndNonEmpty(collectionWidget.getTitle())){
                titleView.setText(collectionWidget.getTitle());
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }

            // The returned URL is kept in bannerUrl for the share and download clicks.
            bannerUrl =  loadImageToImageView(collectionCampaignWidgets.get(0).getUrl(), productBanner, ImageSize.BANNER_RECTANGLE);

            // feedCard chooses between the two label styles. Only SALE (any case) shows the
            // on-sale text and hides the icon and plain label; each other listed type sets its own
            // icon and text. A non-empty type that matches none still shows the icon and label
            // views, with whatever content they already held.
            boolean feedCard;
            if(Utils.isNonNullAndNonEmpty(collectionWidget.getTypeOfCardLikeFeed())){
                cardLabelLayout.setVisibility(View.VISIBLE);

                if (collectionWidget.getTypeOfCardLikeFeed().equalsIgnoreCase("TREDNING")){
                    feedCard = false;
                    ivCardType.setImageResource(R.drawable.ic_trending_feed);
                    cardLabel.setText(helper.getActivity().getString(R.string.feed_card_type_value_trending));
                }else if (collectionWidget.getTypeOfCardLikeFeed().equalsIgnoreCase("HOT_SELLING")){
                    feedCard = false;
                    ivCardType.setImageResource(R.drawable.ic_hot_selling_feed);
                    cardLabel.setText(helper.getActivity().getString(R.string.feed_card_type_value_hot_selling));
                }else if (collectionWidget.getTypeOfCardLikeFeed().equalsIgnoreCase("NEW_LAUNCH")){
                    feedCard = false;
                    ivCardType.setImageResource(R.drawable.ic_hot_selling_feed);
                    cardLabel.setText(helper.getActivity().getString(R.string.feed_card_type_value_new_launch));
                }else if (collectionWidget.getTypeOfCardLikeFeed().equalsIgnoreCase("ETHNIC")){
                    feedCard = false;
                    ivCardType.setImageResource(R.drawable.ic_ethnic_feed);
                    cardLabel.setText(helper.getActivity().getString(R.string.feed_card_type_value_ethnic));
                }else if (collectionWidget.getTypeOfCardLikeFeed().equalsIgnoreCase("SALE")){
                    feedCard = true;
                    cardLabelOnSale.setText(helper.getActivity().getString(R.string.feed_card_type_value_on_sale));
                }else{
                    feedCard = false;
                }

                if(feedCard){
                    ivCardType.setVisibility(View.GONE);
                    cardLabel.setVisibility(View.GONE);
                    cardLabelOnSale.setVisibility(View.VISIBLE);
                }else{
                    ivCardType.setVisibility(View.VISIBLE);
                    cardLabel.setVisibility(View.VISIBLE);
                    cardLabelOnSale.setVisibility(View.GONE);
                }
            }else{
                cardLabelLayout.setVisibility(View.GONE);
            }

            // Both branches hide the sell-and-earn row; a positive amount also hides the share
            // count. The views are looked up again on every binding.
            if(collectionWidget.getSellAndEarnAmount()>0){
                itemView.findViewById(R.id.llSellnEarnRow).setVisibility(View.GONE);
                itemView.findViewById(R.id.tvShareCount).setVisibility(View.GONE);
            }else{
                itemView.findViewById(R.id.llSellnEarnRow).setVisibility(View.GONE);
            }

        }catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }



    /**
     * Button codes stored on helper.clickedButton are 1 for share, 2 for the second share layout
     * and 3 for download. Each is written before handleClickAction is called, and the message
     * handler reads the same field when it repeats the action.
     */
    @Override
    public void onClick(View v) {

        try{
            switch (v.getId()) {
                case R.id.llDownloadImages: {
                    helper.clickedButton = 3;
                    helper.getActivity().disableViewTemporary(downloadLayout, 1500);
                    helper.setBannerUrl(bannerUrl);
                    helper.handleClickAction(helper.clickedButton, collectionWidget, position);
                }
                break;
                case R.id.llRoot: {
                    helper.getActivity().disableViewTemporary(v, 1500);
                    // With the detail loaded, opens the detail screen, passing the detail
                    // serialised to JSON and the origin. Without it, falls back to the base banner
                    // click handling with the stored widget.
                    if (collectionWidget.getCollectionDetail() != null && collectionWidget.getCollectionDetail().getThemeCollectionJAXB() != null) {
                        Intent intent = new Intent(helper.getActivity(), CollectionDetailActivity.class);
                        intent.putExtra("collection", helper.getWooplrJsonParser().toJSON(collectionWidget.getCollectionDetail()));
                        intent.putExtra("origin", helper.getOrigin());
                        helper.getActivity().startActivity(intent);

                        // Analytics uses the reseller collection id when it is non-empty, else the
                        // theme collection id. The three categories come from the loaded detail in
                        // either case.
                        if (Utils.isNonNullAndNonEmpty(collectionWidget.getResellerCollectionId())) {
                            AnalyticsHelper.logButtonClickEvent("show_details_button_click", collectionWidget.getResellerCollectionId(), null, null, helper.getOrigin(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory0(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory1(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory2(), helper.getOrigin(), helper.getActivity(), null);
                        } else {
                            AnalyticsHelper.logButtonClickEvent("show_details_button_click", collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getId(), null, null, helper.getOrigin(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory0(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory1(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory2(), helper.getOrigin(), helper.getActivity(), null);
                        }
                    } else {
                        handleBannerClick(collectionWidget);
                    }
                }
                break;
                case R.id.llShare: {
                    helper.clickedButton = 1;
                    helper.getActivity().disableViewTemporary(shareLayout, 1500);
                    helper.setBannerUrl(bannerUrl);
                    // handleClickAction runs before the analytics call. The share is therefore
                    // requested even if reading the detail for logging then throws into the catch.
                    helper.handleClickAction(helper.clickedButton, collectionWidget, position);

                    if (Utils.isNonNullAndNonEmpty(collectionWidget.getResellerCollectionId())) {
                        AnalyticsHelper.logButtonClickEvent("share_button_click", collectionWidget.getResellerCollectionId(), null, null, helper.getOrigin(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory0(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory1(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory2(), helper.getOrigin(), helper.getActivity(), null);
                    } else {
                        AnalyticsHelper.logButtonClickEvent("share_button_click", collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getId(), null, null, helper.getOrigin(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory0(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory1(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory2(), helper.getOrigin(), helper.getActivity(), null);
                    }
                }
                break;
                case R.id.llShareWhatsapp: {
                    helper.clickedButton = 2;
                    helper.getActivity().disableViewTemporary(shareWhatsappLayout, 1500);
                    helper.setBannerUrl(bannerUrl);
                    helper.handleClickAction(helper.clickedButton, collectionWidget, position);

                    if (Utils.isNonNullAndNonEmpty(collectionWidget.getResellerCollectionId())) {
                        AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", collectionWidget.getResellerCollectionId(), null, null, helper.getOrigin(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory0(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory1(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory2(), helper.getOrigin(), helper.getActivity(), null);
                    } else {
                        AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getId(), null, null, helper.getOrigin(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory0(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory1(), collectionWidget.getCollectionDetail().getThemeCollectionJAXB().getCategory2(), helper.getOrigin(), helper.getActivity(), null);
                    }
                }
                break;
            }
        }
        catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this holder.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // 1: added to the store; 2: server reply that may say the entry already exists
                if (msg.what == 1) {
                    markAddedToStore();
                } else if (msg.what == 2) {
                    // Example: a reply text of "already exists" marks the widget. "collection not
                    // exists" does not, because it contains "not exists".
                    if (msg.obj != null && msg.obj.toString() != null && msg.obj.toString().contains("exists") && !msg.obj.toString().contains("not exists")) {
                        markAddedToStore();
                    }
                }

                // Whatever the message, the helper's action is called again with the last clicked
                // button code, the stored widget and this holder's position.
                helper.handleClickAction(helper.clickedButton, collectionWidget, position);
            }
            catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Sets the added-to-store flag on the widget and, when loaded, on its theme collection as
     * well, so both copies report the same state.
     */
    private void markAddedToStore() {
        try {
            collectionWidget.setAddedToMyStore(true);

            if (collectionWidget.getCollectionDetail() != null) {
                if (collectionWidget.getCollectionDetail().getThemeCollectionJAXB() != null) {
                    collectionWidget.getCollectionDetail().getThemeCollectionJAXB().setAddedToMyStore(true);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
