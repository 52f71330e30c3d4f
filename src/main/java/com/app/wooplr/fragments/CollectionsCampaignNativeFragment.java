/*
 * Shows a campaign page as a vertical RecyclerView of widget rows, loaded from a header-JSON
 * request keyed by the campaign id, and runs share, WhatsApp-share and image-download actions for
 * the collections in those rows. onViewCreated sets up the list, starts the header request and
 * reads the catalogue page size, and headerJsonHandler then fills widgetsMainList and moves the
 * adapter footer to finished, no-result or error. The inner helper is handed to the adapter and
 * remembers the last clicked button and widget. When a widget has no collection detail yet, the
 * helper fetches it, recording the row in detailRequests and the button in pendingButtonClicks,
 * and collectionDetailHandler replays the click when the detail arrives or fails. Without storage
 * permission, actions go through a permission screen whose result comes back in onActivityResult.
 */
package com.app.wooplr.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.FragmentReplaceActivity;
import com.app.wooplr.activities.SharePermissionInfoActivity;
import com.app.wooplr.adapters.CollectionCampaignNativeAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.models.campaign.CollectionCampaignModel;
import com.app.wooplr.models.campaign.CollectionCampaignWidget;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionsCampaignNativeFragment extends WooplrBaseFragment{

    /**
     * Set only through newInstance; it keys both the header request and its cancel tag.
     */
    private String campaignId;
    /**
     * Built in onViewCreated as "HeaderJsonProperty" plus the campaign id; onDestroy cancels the
     * header request with it.
     */
    private String headerTag;
    private RecyclerView rvCollectionsCampaignNative;
    private CollectionCampaignNativeAdapter adapter;
    /**
     * Page size passed to the catalogue API; it stays 0 unless dynamic headers supply a value, and
     * a negative value is replaced with 20.
     */
    private int maxCountForCollectionCatalogue;
    private WooplrJSONParser jsonParser;
    private CollectionsCampaignNativeHelper helper;
    /**
     * Maps collection id to adapter position for each detail request in flight. An entry is added
     * once the request has started and is removed when either handler branch sees that id, so
     * containsKey tells whether a request is running.
     */
    private Map<String, Integer> detailRequests = new HashMap<>();
    /**
     * Maps collection id to the button pressed while that collection's detail was still loading;
     * collectionDetailHandler removes the entry and replays the button.
     */
    private Map<String, Integer> pendingButtonClicks = new HashMap<>();
    /**
     * One inner list per adapter row, and the handlers treat index 0 of each inner list as the
     * widget carrying the collection detail. It is null until the header response arrives, unless
     * the helper creates an empty list first.
     */
    private List<List<CollectionCampaignWidget>> widgetsMainList;
    /**
     * Forwarded to the share, WhatsApp, download and permission screens.
     */
    private String origin;

    /**
     * Both values are assigned straight to the new instance rather than through an arguments
     * Bundle.
     */
    public static CollectionsCampaignNativeFragment newInstance(String campaignId, String origin) {
        CollectionsCampaignNativeFragment fragment = new CollectionsCampaignNativeFragment();
        fragment.campaignId = campaignId;
        fragment.origin = origin;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collections_campaign_native, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        jsonParser = WooplrJSONParser.getInstance();
        helper = new CollectionsCampaignNativeHelper();

        // Scopes the header request so onDestroy cancels only this campaign's call.
        headerTag = "HeaderJsonProperty" + campaignId;

        try {
            rvCollectionsCampaignNative = view.findViewById(R.id.rvCollectionsCampaignNative);
            adapter = new CollectionCampaignNativeAdapter(helper);
            rvCollectionsCampaignNative.setLayoutManager(new LinearLayoutManager(getWooplrActivity(), RecyclerView.VERTICAL, false));

            int spacing = getWooplrActivity().getResources().getDimensionPixelSize(R.dimen.collections_campaign_native_list_half_spacing);
            rvCollectionsCampaignNative.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first row gets only a bottom offset and later rows get top and bottom,
                    // so with a half spacing of 8px there is 0px above the first row and 16px
                    // between any two rows.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.set(0, 0, 0, spacing);
                    } else {
                        outRect.set(0, spacing, 0, spacing);
                    }
                }
            });

            rvCollectionsCampaignNative.setAdapter(adapter);
            // The footer shows loading until headerJsonHandler replaces the state.
            adapter.setFooterState(FooterState.LOADING_MORE);
            // The response is delivered to headerJsonHandler, tagged with headerTag.
            Utils.callHeaderJsonPropertyApi(getWooplrActivity(), headerJsonHandler, campaignId, jsonParser, headerTag);

            // Kept in its own try so a failure reading dynamic headers still reaches the fallback
            // below.
            try{
                DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();
                if(dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null){
                    maxCountForCollectionCatalogue = dynamicHeaders.getHeaderMetaData().getMaxCountForCollectionCatalogue();
                }
            } catch (Exception e){
                WooplrLogger.d(e);
            }

            // Only a negative value falls back to 20; when no header metadata exists the field
            // stays 0.
            if(maxCountForCollectionCatalogue < 0){
                maxCountForCollectionCatalogue = 20;
            }
        } catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    public RecyclerView getRecyclerView(){
        return rvCollectionsCampaignNative;
    }

    /**
     * Handles the header response: what 1 carries the JSON body in obj, what 2 sets the error
     * footer, and what 3 also shows a network toast. The isAdded check stops it from touching
     * views once the fragment is detached.
     */
    private Handler headerJsonHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                if(!isAdded()){
                    return;
                }
                if (msg.what == 1) {
                    // A success message with an empty body changes nothing, so the footer stays at
                    // LOADING_MORE.
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        try {
                            CollectionCampaignModel collectionCampaignModel = jsonParser.fromJSON(msg.obj.toString(), CollectionCampaignModel.class);
                            if(collectionCampaignModel != null && Utils.isListNonNullAndNonEmpty(collectionCampaignModel.getWidgetsMainList())){
                                // The action bar title changes only when the host is
                                // FragmentReplaceActivity and the page title is non-empty.
                                if(getWooplrActivity() instanceof FragmentReplaceActivity && Utils.isNonNullAndNonEmpty(collectionCampaignModel.getPageTitle())){
                                    getWooplrActivity().getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", collectionCampaignModel.getPageTitle()));
                                }
                                // The reference is replaced, not filled; the adapter sees the new
                                // list through helper.getWidgetsMainList.
                                widgetsMainList = collectionCampaignModel.getWidgetsMainList();
                                adapter.notifyDataSetChanged();
                                adapter.setFooterState(FooterState.LOADING_FINISHED);
                            } else {
                                // A null model or an empty widget list shows NO_RESULT.
                                adapter.setFooterState(FooterState.NO_RESULT);
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                            // A parse failure shows the error footer.
                            adapter.setFooterState(FooterState.ERROR);
                        }
                    }
                } else if (msg.what == 3) {
                    showShortToast(Global.NETWOR_ERROR);
                    adapter.setFooterState(FooterState.ERROR);
                } else if (msg.what == 2) {
                    adapter.setFooterState(FooterState.ERROR);
                }
            } catch (Exception e){
                WooplrLogger.d(e);
            }
        };
    };

    /**
     * Handles collection detail responses. On success the parsed Collection is matched against
     * detailRequests by its reseller collection id, and a response whose id is not tracked is
     * ignored.
     */
    private Handler collectionDetailHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                if(!isAdded()){
                    return;
                }
                if (msg.what == 1) {
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        try {
                            Collection collection = jsonParser.fromJSON(msg.obj.toString(), Collection.class);
                            if(collection != null && collection.getThemeCollectionJAXB() != null && detailRequests.containsKey(collection.getThemeCollectionJAXB().getResellerCollection().getId())){
                                int adapterPosition = detailRequests.get(collection.getThemeCollectionJAXB().getResellerCollection().getId());
                                // Removing the entry makes isCollectionDetailApiCallRunning false
                                // again, so a later tap can request this id anew.
                                detailRequests.remove(collection.getThemeCollectionJAXB().getResellerCollection().getId());
                                // A negative position leaves the rows untouched.
                                if(adapterPosition >= 0){
                                    widgetsMainList.get(adapterPosition).get(0).setCollectionDetail(collection);
                                }

                                // Replays a click made while loading: if the detail already lists
                                // products, the progress is dismissed and the action runs at once;
                                // otherwise handleButtonActionWithWidget loads the catalogue and
                                // keeps a progress dialog showing.
                                if(pendingButtonClicks.containsKey(collection.getThemeCollectionJAXB().getResellerCollection().getId())){
                                    int clickedButton = pendingButtonClicks.get(collection.getThemeCollectionJAXB().getResellerCollection().getId());
                                    pendingButtonClicks.remove(collection.getThemeCollectionJAXB().getResellerCollection().getId());
                                    if(Utils.isListNonNullAndNonEmpty(widgetsMainList.get(adapterPosition).get(0).getCollectionDetail().getThemeCollectionJAXB().getProductShareJAXBList())){
                                        getWooplrActivity().dismissProgress();
                                        helper.handleButtonAction(clickedButton);
                                    } else {
                                        helper.handleButtonActionWithWidget(clickedButton, widgetsMainList.get(adapterPosition).get(0));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                } else {
                    // Any non-success message lands here, and obj must be a Collection; a cast
                    // failure is caught and logged.
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        try {
                            // A failure hands over the Collection itself, holding only the id.
                            Collection collection = (Collection) msg.obj;
                            if(collection != null){
                                // Clearing the in-flight marker lets a later tap retry the
                                // request.
                                detailRequests.remove(collection.getId());
                                if(pendingButtonClicks.containsKey(collection.getId())){
                                    getWooplrActivity().dismissProgress();
                                    pendingButtonClicks.remove(collection.getId());
                                    // Replays helper.clickedButton, the most recent button pressed
                                    // on any row, without a detail; the share methods act on
                                    // helper.clickedWidget.
                                    helper.handleButtonAction(helper.clickedButton);
                                }
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                }
            } catch (Exception e){
                WooplrLogger.d(e);
            }
        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the header request and then every detail request still in flight, using the same
        // tag format as getCollectionDetailFromApi.
        cancelTasksWithTag(headerTag);
        if(detailRequests != null && detailRequests.size() > 0){
            for (String collectionId : detailRequests.keySet()) {
                cancelTasksWithTag("tag_collection_detail_" + collectionId);
            }
        }

    }

    /**
     * An inner class, so it reads and writes the fragment's fields directly; the adapter calls
     * into it for data and click handling.
     */
    public class CollectionsCampaignNativeHelper {
        /**
         * The last click, read later by the share methods, detailHandler and onActivityResult;
         * each new click overwrites both fields.
         */
        public int clickedButton = 0;
        public CollectionCampaignWidget clickedWidget;
        /**
         * Passed to every share and download screen; stays null until setBannerUrl is called.
         */
        private String bannerUrl;

        public WooplrBaseActivity getActivity(){
            return getWooplrActivity();
        }

        public CollectionsCampaignNativeFragment getFragment(){
            return CollectionsCampaignNativeFragment.this;
        }

        public WooplrJSONParser getWooplrJsonParser(){
            return jsonParser;
        }

        public String getOrigin(){
            return origin;
        }

        public List<List<CollectionCampaignWidget>> getWidgetsMainList(){
            // Creating the list lazily gives the adapter an empty list to read before the header
            // response arrives.
            if(widgetsMainList == null){
                widgetsMainList = new ArrayList<>();
            }
            return widgetsMainList;
        }

        public void setBannerUrl(String url){
            this.bannerUrl = url;
        }

        public void getCollectionDetailFromApi(String collectionId, int adapterPosition){
            try{
                // The request starts before the map entry is put, so if starting it throws, no
                // entry is recorded and a later tap retries.
                Utils.getCollectionDetailFromApi(collectionId, getActivity(), collectionDetailHandler, jsonParser, "tag_collection_detail_" + collectionId);
                detailRequests.put(collectionId, adapterPosition);
            } catch (Exception e){
                WooplrLogger.d(e);
            }
        }

        public boolean isCollectionDetailApiCallRunning(String collectionId){
            return detailRequests.containsKey(collectionId);
        }

        /**
         * Picks one of three paths: a detail with products runs the action now, a detail without
         * products loads the catalogue first, and no detail starts at most one detail request per
         * collection, shows progress and records the button as pending. A second tap while loading
         * overwrites the pending button for that collection.
         */
        public void handleClickAction(int clickedButton, CollectionCampaignWidget clickedWidget, int adapterPosition){
            this.clickedWidget = clickedWidget;
            this.clickedButton = clickedButton;
            // Button 4 triggers no action here
            if(clickedButton != 4){
                if(clickedWidget.getCollectionDetail() != null && clickedWidget.getCollectionDetail().getThemeCollectionJAXB() != null){
                    if(Utils.isListNonNullAndNonEmpty(clickedWidget.getCollectionDetail().getThemeCollectionJAXB().getProductShareJAXBList())){
                        handleButtonAction(clickedButton);
                    } else{
                        handleButtonActionWithWidget(clickedButton, clickedWidget);
                    }
                } else{
                    if(!isCollectionDetailApiCallRunning(clickedWidget.getResellerCollectionId())){
                        getCollectionDetailFromApi(clickedWidget.getResellerCollectionId(), adapterPosition);
                    }
                    getActivity().showProgress(getActivity().getResources().getString(R.string.retrieving_catalogue));
                    pendingButtonClicks.put(clickedWidget.getResellerCollectionId(), clickedButton);
                }
            }
        }

        // 1: share options, 2: WhatsApp share, 3: download images
        private void handleButtonAction(int button){
            // Any other button value does nothing.
            if (button == 1) {
                openShareScreen();
            } else if (button == 2) {
                openShareScreenV2(button);
            } else if (button == 3) {
                openDownloadPopup();
            }
        }

        /**
         * With storage permission the share options open at once; otherwise the permission screen
         * receives action 1 and this fragment, and the result returns to onActivityResult.
         */
        public void openShareScreen() {
            try {
                if (getActivity().hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(1, clickedWidget);
                } else {
                    Utils.openSharePermissionInfoActivity(getActivity(), getOrigin(), 1, true, getFragment());
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Same permission flow as openShareScreen, using action 3 for downloading images.
         */
        public void openDownloadPopup() {
            try {
                if (getActivity().hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(3, clickedWidget);
                } else {
                    Utils.openSharePermissionInfoActivity(getActivity(), getOrigin(), 3, true, getFragment());
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Passes the button through unchanged; handleButtonAction calls it with 2.
         */
        public void openShareScreenV2(int button) {
            try {
                if (getActivity().hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(button, clickedWidget);
                } else {
                    Utils.openSharePermissionInfoActivity(getActivity(), getOrigin(), button, true, getFragment());
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Cases 1 and 2 take the detail and reseller collection id from helper.clickedWidget,
         * while case 3 takes the detail from the widget argument.
         */
        public void handleFeedCardBottomButtonActions(int action, CollectionCampaignWidget widget) {
            switch (action) {
                case 1:
                    Utils.openShareActionOptionsActivity(getActivity(), getOrigin(), action, CollectionsCampaignNativeFragment.this.helper.clickedWidget.getCollectionDetail(), null, null, null, "custom_tab", null, bannerUrl, null, CollectionsCampaignNativeFragment.this.helper.clickedWidget.getResellerCollectionId());
                    break;
                case 2:
                    Utils.openWhatsAppShareActivity(getActivity(), getOrigin(), action, CollectionsCampaignNativeFragment.this.helper.clickedWidget.getCollectionDetail(), null, null, null, "custom_tab", null, bannerUrl, null, CollectionsCampaignNativeFragment.this.helper.clickedWidget.getResellerCollectionId());
                    break;
                case 3:
                    Utils.openShareDownloadImagesDialog(widget.getCollectionDetail(), null, getWooplrActivity().getSupportFragmentManager(), null, 3, getOrigin(), null, bannerUrl, null, null);
                    break;
                default:
                    break;
            }
        }

        /**
         * With a reseller collection, requests up to getMaxCountForCollectionCatalogue products
         * into detailHandler behind a progress dialog; otherwise it runs the action directly.
         */
        private void handleButtonActionWithWidget(int button, CollectionCampaignWidget widgetWooplrjaxb) {
            try {
                if (widgetWooplrjaxb.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection() != null) {
                    getActivity().showProgress(getActivity().getResources().getString(R.string.retrieving_catalogue));
                    Utils.callGetCollectionCatalogueApi(getActivity(), detailHandler, widgetWooplrjaxb.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection().getId(), getMaxCountForCollectionCatalogue(), jsonParser);
                } else {
                    handleButtonAction(button);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        public int getMaxCountForCollectionCatalogue(){
            return maxCountForCollectionCatalogue;
        }

        /**
         * Dismisses progress and, on a non-empty success body, stores the product list in
         * clickedWidget's detail.
         */
        private Handler detailHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                try {
                    getActivity().dismissProgress();
                    if (msg.what == 1) {
                        if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                            clickedWidget.getCollectionDetail().getThemeCollectionJAXB().setProductShareJAXBList(jsonParser.fromJSONToList(msg.obj.toString(), ProductShareJAXB.class));
                        }
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                // Kept outside the try, so the action runs even when loading or parsing failed.
                handleButtonAction(clickedButton);
            };
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing action defaults to 0, which the switch ignores.
        if (resultCode == Activity.RESULT_OK && requestCode == SharePermissionInfoActivity.REQUEST_CODE) {
            try {
                if (data != null && data.getExtras() != null && data.hasExtra("action")) {
                    int action = data.getIntExtra("action", 0);
                    helper.handleFeedCardBottomButtonActions(action, helper.clickedWidget);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

        }
    }
}
