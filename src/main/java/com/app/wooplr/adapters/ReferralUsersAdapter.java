/*
 * Feeds a RecyclerView with one header row, then the referred users, then one footer row, so with
 * n users positions 0, 1..n and n+1 map to view types 1, 2 and 3. The header shows a banner and
 * the referral link. If the profile has no link yet, the header asks Branch for a short URL,
 * retrying with a numbered alias on duplicates, then posts the new link with Volley and stores the
 * profile the server returns. The caller appends pages through addUsersToList and drives the
 * footer through setFooterState. User rows show an earned amount worked out from the order count
 * and signup date, and offer a dial action.
 */
package com.app.wooplr.adapters;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.RefferedUsers;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.ImageUrlBuilder;
import com.app.wooplr.utils.ImageUtils;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReferralUsersAdapter extends RecyclerView.Adapter<ReferralUsersAdapter.BaseViewHolder> {

    private WooplrImageLoader imageLoader;
    private ProfileDetails profile;
    private List<RefferedUsers> users;
    private WooplrBaseActivity baseActivity;
    /**
     * Starts as LOADING_FINISHED, which leaves the footer blank until the caller reports loading,
     * an error or an empty result; it changes only through setFooterState.
     */
    private FooterState footerState = FooterState.LOADING_FINISHED;
    /**
     * Copied from the profile in the constructor; referralLink is replaced when Branch returns a
     * new short URL, and the copy, share and analytics calls all read these fields.
     */
    private String referralLink, resellerId, profileUrl;
    /**
     * Number appended to the alias after each duplicate-URL error from Branch; it lives on the
     * adapter, so it keeps its value when the header is rebound.
     */
    private int extraSuffixCount = 0;
    /**
     * Supplies the banner image id and the campaign name used in the link properties; read once,
     * when the adapter is built.
     */
    private DynamicHeaderMetaData headerMetaData;


    public ReferralUsersAdapter(WooplrBaseActivity baseActivity){
        this.baseActivity = baseActivity;
        this.users = new ArrayList<>();
        this.imageLoader = WooplrImageLoader.getInstance();
        // The profile is read once; a profile later saved to Global by saveUpdatedProfile does not
        // replace this field.
        this.profile = Global.getInstance().getProfile(baseActivity);
        this.referralLink = profile.getRefferalLink();
        this.resellerId = profile.getResellerId();
        this.profileUrl = profile.getProfileUrl();
        headerMetaData = DynamicHeadersUtil.getInstance(baseActivity).getDynamicHeadersFromJSON().getHeaderMetaData();
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // view types: 1 = header, 2 = referred user, 3 = footer
        switch (viewType){
            case 1:
                holder = new HeaderViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.referral_header, parent, false));
                break;
            case 3:
                holder = new FooterViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.referral_footter, parent, false));
                break;
            case 2:
                holder = new ItemViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.referral_item_user, parent, false));
                break;
            default:
                holder = null;
        }
        return holder;
    }

    /***
     * Gets the current view type according to the position
     */
    @Override
    public int getItemViewType(int position) {

        // With one header and n users, position 0 is the header, 1 to n are users and n+1 is the
        // footer; for example, n = 3 gives types 1, 2, 2, 2, 3.
        if (position < getHeaderCount()) {
            return 1;
        } else if (position < getHeaderCount() + getMainListCount()) {
            return 2;
        } else {
            return 3;
        }
    }

    /***
     * Binds data according to position
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int adjustedPosition;
        switch (viewType) {
            case 1:
                ((HeaderViewHolder) holder).bindHeader();
                break;
            case 2:
                // Removes the header offset, so position 1 becomes index 0 of users.
                adjustedPosition = position - (getHeaderCount());
                ((ItemViewHolder) holder).bindUser(users.get(adjustedPosition));
                break;
            case 3:
               ((FooterViewHolder) holder).bindFooterState(footerState);
                break;
            default:
               break;
        }
    }

    /***
     * Returns main list count along with header and footer
     */
    @Override
    public int getItemCount() {
        // Never below 2, so the header and footer still show when the list is empty.
        return getMainListCount()+getHeaderCount() + getFooterCount();
    }

    public int getMainListCount(){
        return users.size();
    }

    /**
     * Appends to the end of the list and returns true unless an exception is thrown. An empty page
     * leaves the counts equal, so no notification is sent.
     */
    public boolean addUsersToList(List<RefferedUsers> users){
        try {
            int oldCount = this.users.size();
            this.users.addAll(users);
            int newCount = this.users.size();
            //if result is different than current number then try notify the changes
            if (newCount > oldCount) {
                // Inserted rows start after the header and the old users: with 10 old and 5 new
                // users, 5 items from position 11 are announced, which moves the footer from 11 to
                // 16.
                notifyItemRangeInserted(getHeaderCount() + oldCount, getMainListCount() - oldCount);
            }
            return true;
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Shares referral link on whatsapp
     */
    private void shareOnWhatsapp() {

        ShareUtils.shareTextOnWhatsapp(buildShareMessage(), baseActivity);
    }

    /**
     * Build message for sharing
     */
    private String buildShareMessage() {


        try {
            // Joins five string resources with emoji, blank lines and the current referralLink; if
            // any lookup throws, null is returned, so share callers can receive null.
            String shareMessage = baseActivity.getResources().getString(R.string.referral_msg_part1)+" \uD83D\uDC4B" +
                    "\n\n" +
                    baseActivity.getResources().getString(R.string.referral_msg_part2)+" \uD83D\uDCB0" +
                    "\n\n" +
                    baseActivity.getResources().getString(R.string.referral_msg_part3)+" \uD83D\uDE0E" +
                    "\n" + baseActivity.getResources().getString(R.string.referral_msg_part4) +
                    "\n" + referralLink +
                    "\n\n" + baseActivity.getResources().getString(R.string.referral_msg_part5);

            return shareMessage;
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Sends the referral link to the server as a profile update
     *
     * @param link generated referral link
     */
    private void updateReferralLink(final String link) {

        Map<String, String> params = new HashMap<>();
        // The key is sent as a form field exactly as spelled here.
        params.put("refferalLink", link);

        VolleyOAuthRequestScribe requestScribeObject = new VolleyOAuthRequestScribe(baseActivity,
                Request.Method.POST,
                WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            saveUpdatedProfile(response.toString());
                            Global.getInstance().getProfile(baseActivity).setUpdated(true);
                        }
                        catch (Exception e){
                           WooplrLogger.e(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        RequestQueueSingleton.getInstance(baseActivity).addToRequestQueue(requestScribeObject, "Upadate_profile", false);
    }

    /**
     * Saves updated profile information to memory and storage
     * @param response server response containing the profile details
     */
    private void saveUpdatedProfile(String response){
        try {

            // Skips empty bodies and the literal text "null".
            if(Utils.isNonNullAndNonEmpty(response) && !response.equalsIgnoreCase("null")) {
                // The cached profile image is cleared before parsing; the parsed profile is then
                // set in Global, flagged for pushing to analytics and persisted, in that order.
                Utils.clearUserProfileImageCache(baseActivity);
                JSONObject jsonObject = new JSONObject(response);
                // Expects the profile under a profileDetails key; if the key is missing, an
                // exception is thrown and logged, and the stored profile is left as it was.
                JSONObject profileDetailsJson = jsonObject.getJSONObject("profileDetails");
                ProfileDetails profileDetails = WooplrJSONParser.getInstance().fromJSON(profileDetailsJson.toString(), ProfileDetails.class);
                Global.getInstance().setProfile(profileDetails);
                Global.getInstance().setShouldPushUserAttributesToAnalytics(true);
                new WooplrProfileHelper(baseActivity).storeProfile(profileDetails);
            }
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Methods used for footer view to get and set its state
     */

    public FooterState getFooterState() {
        return footerState;
    }

    public void setFooterState(FooterState footerState){
        try {
            // A null argument leaves the stored state unchanged.
            if (footerState != null) {
                this.footerState = footerState;
            }

            // Each state listed triggers the same refresh of the footer row.
            switch (footerState) {
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                case ERROR:
                case NO_RESULT:
                    notifyItemChanged(getItemCount() - 1);//the position is always going to be last
                    break;
            }
        }
        catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Methods returns header and footer count
     */
    public int getFooterCount() {
        //footer count would be always 1 as it's not needed to show multiple footers
        return 1;
    }

    /**
     * Item positions and the insertion offset in addUsersToList assume exactly one header, at
     * position 0.
     */
    public int getHeaderCount() {
        return 1;
    }

    /**
     * Common parent, so one adapter can hold header, user and footer holders; onBindViewHolder
     * casts each one by its view type.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
    /***
     * Referral user view holder
     */
    private class ItemViewHolder extends BaseViewHolder {

        private WooplrTextView nameText, joinedText, ordersText, earnedText, callButton,errorText;
        private RoundedWooplrImageView userImage;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvname);
            joinedText = itemView.findViewById(R.id.tvjoined);
            ordersText = itemView.findViewById(R.id.ordercount);
            earnedText = itemView.findViewById(R.id.tvearned);
            userImage = itemView.findViewById(R.id.ivUserImage);
            callButton = itemView.findViewById(R.id.tvcall);
            errorText =itemView.findViewById(R.id.tvErrorMsg);
        }

        public void bindUser(final RefferedUsers user){
            try {
                // Hides any error left over, because holders are recycled between users.
                errorText.setVisibility(View.GONE);
                nameText.setText(StringUtils.makeTitleCase(user.getName()));
                joinedText.setText(baseActivity.getResources().getString(R.string.referral_joined)+" " + user.getSignupDate());

                // A null liveOrders value shows 0. A non-numeric string throws, and the outer
                // catch logs it, leaving the rest of the row unbound.
                int orderCount = 0;
                if (user.getLiveOrders() != null) {
                    orderCount = Integer.parseInt(user.getLiveOrders());
                }
                ordersText.setText(orderCount + "");
                //TODO: Hardcoding the reward numbers which need to be configurable.
                if (orderCount == 0) {
                    earnedText.setVisibility(View.GONE);
                } else {
                    earnedText.setVisibility(View.VISIBLE);
                    // Signups after the cut-off earn 125 for the first order and 25 for each further one;
                    // earlier signups earn 25 per order.
                    long orderPlaceDateMilis = Utils.getTimeStampFromDate(user.getSignupDate());
                    // Worked amounts: after the cut-off, 3 orders give 125 + 2 × 25 = 175 and 1
                    // order gives 125; before it, 3 orders give 3 × 25 = 75.
                    if (orderPlaceDateMilis > 1549132199000L) {
                        if (orderCount > 1) {
                            earnedText.setText(baseActivity.getResources().getString(R.string.rs) + (125 + (orderCount - 1) * 25) + " " + baseActivity.getResources().getString(R.string.referral_earned));
                        } else {
                            earnedText.setText(baseActivity.getResources().getString(R.string.rs) + (125 * orderCount) + " " + baseActivity.getResources().getString(R.string.referral_earned));
                        }
                    } else {
                        earnedText.setText(baseActivity.getResources().getString(R.string.rs) + (25 * orderCount) + " " + baseActivity.getResources().getString(R.string.referral_earned));
                    }
                }

                // A duplicate signup overwrites any amount set above with 0 and shows the server's
                // HTML error message if there is one. The visibility chosen above is kept, so with
                // zero orders the 0 stays hidden.
                if(user.getDuplicateSignup() != null && user.getDuplicateSignup()){
                    earnedText.setText(baseActivity.getResources().getString(R.string.rs) + 0 + " " + baseActivity.getResources().getString(R.string.referral_earned));
                    if(Utils.isNonNullAndNonEmpty(user.getErrorMsg())) {
                        errorText.setText(Html.fromHtml(user.getErrorMsg()));
                        errorText.setVisibility(View.VISIBLE);
                    }
                }

                DisplayImageOptions showPlaceHolder = new DisplayImageOptions.Builder().setPlaceHolderEnabled(false).build();
                // The image URL is built from the user id and the signup date, with no placeholder
                // shown while it loads.
                imageLoader.displayImage(ImageUtils.getOptimizedImageURL(baseActivity, "USER", user.getUserId(), null, null, "web", "web", user.getSignupDate()), userImage, showPlaceHolder);

                // The listener is set again on each bind, so it captures the user currently bound.
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the call action, then opens the dialer with the number filled in;
                        // ACTION_DIAL does not place the call itself.
                        AnalyticsHelper.logReferralCallAction(resellerId, profileUrl, user.getUserId(), null, null, user.getMobile(), baseActivity);
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + user.getMobile()));
                        baseActivity.startActivity(intent);
                    }
                });
            }
            catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    }

    /***
     * Footer view holder
     */
    private class FooterViewHolder extends BaseViewHolder {

        private RelativeLayout progressLayout;
        private WooplrProgressBar loadingIndicator;
        private WooplrTextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);

            progressLayout = itemView.findViewById(R.id.rlProgress);
            loadingIndicator = itemView.findViewById(R.id.loading_show_more);
            footerText = itemView.findViewById(R.id.footer_text);
        }

        /**
         * First hides all three views, then shows only those the state needs, because a recycled
         * footer may still show its previous state.
         */
        public void bindFooterState(FooterState footerState){
            try {
                // Returns early when the layout has no progress container.
                if (progressLayout == null)
                    return;
                //initially everything should be hidden and should be shown individually wherever required
                loadingIndicator.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);

                switch (footerState) {
                    // Shows the empty container; the text is set but stays hidden, as does the
                    // spinner.
                    case NOTHING_MORE:
                        if (footerText != null) {
                            footerText.setText(baseActivity.getResources().getString(R.string.nothing_more_to_show));
                            footerText.setVisibility(View.GONE);
                        }
                        loadingIndicator.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        break;
                    // The container is gone, while the spinner and text are kept invisible.
                    case LOADING_FINISHED:
                        if (loadingIndicator != null) {
                            loadingIndicator.setVisibility(View.INVISIBLE);
                        }
                        footerText.setVisibility(View.INVISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        break;
                    // Shows the spinner inside its container and hides the text.
                    case LOADING_MORE:
                        if (loadingIndicator != null) {
                            loadingIndicator.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        footerText.setVisibility(View.GONE);
                        break;
                    // Shows the container with an error message and no spinner.
                    case ERROR:
                        if (loadingIndicator != null) {
                            loadingIndicator.setVisibility(View.GONE);
                        }
                        footerText.setText(baseActivity.getResources().getString(R.string.error_occurred));
                        progressLayout.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        break;
                    // Shows the container with the no-referrals message and no spinner.
                    case NO_RESULT:
                        if (loadingIndicator != null) {
                            loadingIndicator.setVisibility(View.GONE);
                        }
                        progressLayout.setVisibility(View.VISIBLE);
                        if (footerText != null) {
                            footerText.setText(baseActivity.getResources().getString(R.string.referral_no_referal));
                            footerText.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    }


    /***
     * Referral header view holder
     */

    private class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener{

        private WooplrImageView bannerImage;
        private WooplrTextView linkText;
        private LinearLayout shareWhatsappLayout, shareLayout, copyLinkLayout;
        /**
         * Read from the header metadata when the holder is created.
         */
        private String bannerUrl = headerMetaData.getReferralBanner();

        public HeaderViewHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.ivHeader);
            // The banner height is the screen width divided by 2.28, so a screen 1080 px wide gets
            // a banner 473 px high.
            bannerImage.getLayoutParams().height = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 2.28);
            linkText = itemView.findViewById(R.id.tvreferallink);
            // The listeners set here are removed or restored in bindHeader, depending on whether a
            // link exists.
            linkText.setOnClickListener(this);
            copyLinkLayout = itemView.findViewById(R.id.llcopyLink);
            copyLinkLayout.setOnClickListener(this);
            shareLayout = itemView.findViewById(R.id.llShare);
            shareLayout.setOnClickListener(this);
            shareWhatsappLayout = itemView.findViewById(R.id.llShareWhatsapp);
            shareWhatsappLayout.setOnClickListener(this);
        }

        public void bindHeader(){
            ImageUrlBuilder urlBuilder = new ImageUrlBuilder.Builder(ImageSize.EXTRA_LARGE).setPublicImageId(bannerUrl).withDefaultImageURL().build();
            String bannerImageUrl = urlBuilder.getImageURL();
            DisplayImageOptions options = new DisplayImageOptions.Builder().setPlaceHolderEnabled(false).build();
            imageLoader.displayImage(bannerImageUrl, bannerImage, options);

            // With no link yet, starts generating one and removes every click listener, so copy
            // and share cannot act on a null link; the Branch callback restores them.
            if(referralLink==null){
                generateReferralLink();
                linkText.setText(baseActivity.getResources().getString(R.string.referral_no_generating));
                linkText.setOnClickListener(null);
                copyLinkLayout.setOnClickListener(null);
                shareLayout.setOnClickListener(null);
                shareWhatsappLayout.setOnClickListener(null);
            }
            else {

                // Listeners are attached again because a recycled holder may have had them
                // removed.
                linkText.setOnClickListener(this);
                copyLinkLayout.setOnClickListener(this);
                shareLayout.setOnClickListener(this);
                shareWhatsappLayout.setOnClickListener(this);
                linkText.setText(referralLink);
            }
        }

        /**
         * Builds a Branch universal object and link properties from the profile and requests a
         * short URL asynchronously; the callback then installs the link, retries with the next
         * alias, or shows an error.
         */
        private void generateReferralLink(){

            //Define landing page url of referral portal
            String redirectUrl = "https://invite.shop.example/referral/" + profile.getResellerId();

            //Create object with universal link data
            String title = "Join " + StringUtils.makeTitleCase(profile.getProfileUrl() + "'s reseller network");
            String description = "Join " + StringUtils.makeTitleCase(profile.getProfileUrl()) + "'s reselling network and start your online business for free."
                    + " Learn how to resell and earn from home every-day. Hurry! Limited time offer."
                    + " Click on the link to signup now.";

            // The canonical id is "referral" followed by the reseller id, and the content is
            // indexed publicly.
            BranchUniversalObject universalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier("referral" + profile.getResellerId())
                    .setTitle(title)
                    .setContentDescription(description)
                    .setContentImageUrl("https://res.shop.example/image/upload/q_auto,fl_lossy,w_400,h_400/assets/android/referralfbshare")
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

            //Define alias for unique URL
            String alias = profileUrl;

            // The first attempt uses the bare profileUrl as the alias; after one duplicate error
            // it is profileUrl followed by 1, after two it is profileUrl followed by 2.
            if(extraSuffixCount > 0){
                alias = profileUrl + extraSuffixCount;
            }

            //Create link instance for link properties
            LinkProperties linkProperties = new LinkProperties().addControlParameter("$desktop_url", redirectUrl)
                    .addControlParameter("custom", "data")
                    .addControlParameter("utm_source", "Referral")
                    .addControlParameter("utm_source", "Referral")
                    .addControlParameter("utm_medium", profile.getProfileUrl())
                    .addControlParameter("utm_campaign", headerMetaData.getReferralCampaignName())
                    .addControlParameter("utm_term",profile.getResellerId())
                    .addControlParameter("utm_content", "Android")
                    .setAlias(alias);
            //Create short URL and get listener with link status
            universalObject.generateShortUrl(baseActivity, linkProperties,
                    new Branch.BranchLinkCreateListener() {
                        @Override
                        public void onLinkCreate(String url, BranchError error) {
                            // On success, the link is stored in the adapter field, the listeners
                            // are restored and the link is posted to the server.
                            if (error == null) {
                                referralLink = url;
                                linkText.setOnClickListener(HeaderViewHolder.this);
                                copyLinkLayout.setOnClickListener(HeaderViewHolder.this);
                                shareLayout.setOnClickListener(HeaderViewHolder.this);
                                shareWhatsappLayout.setOnClickListener(HeaderViewHolder.this);
                                linkText.setText(referralLink);
                                updateReferralLink(referralLink);
                            }
                            else if(error.getErrorCode() == BranchError.ERR_BRANCH_DUPLICATE_URL){
                                // alias already taken: retry with a numeric suffix
                                extraSuffixCount++;
                                // Each retry rebuilds the request and reads the raised
                                // extraSuffixCount, so it tries the next alias.
                                generateReferralLink();
                            }
                            else {
                                // Other errors show a message and leave the listeners removed, so
                                // nothing can be copied or shared.
                                linkText.setText(baseActivity.getResources().getString(R.string.error_occurred));
                            }
                        }
                    });
        }

        @Override
        public void onClick(View view) {

            // The copy row and the link text both copy to the clipboard; they differ only in the
            // analytics action label.
            switch (view.getId()) {
                case R.id.llcopyLink:
                    AnalyticsHelper.logReferralShareAction(resellerId, referralLink, "link_copy", baseActivity);
                    Utils.copyTextToClipboard(referralLink, "ShareLink", baseActivity);
                    baseActivity.showShortToast(baseActivity.getString(R.string.lbl_product_link_copied));
                    break;
                case R.id.tvreferallink:
                    AnalyticsHelper.logReferralShareAction(resellerId, referralLink, "link_tap", baseActivity);
                    Utils.copyTextToClipboard(referralLink, "ShareLink", baseActivity);
                    baseActivity.showShortToast(baseActivity.getString(R.string.lbl_product_link_copied));
                    break;
                case R.id.llShare:
                    AnalyticsHelper.logReferralShareAction(resellerId, referralLink, "link_share_other", baseActivity);
                    ShareUtils.shareTextViaOthers(buildShareMessage(), baseActivity);
                    break;
                case R.id.llShareWhatsapp:
                    AnalyticsHelper.logReferralShareAction(resellerId, referralLink, "link_share_whatsapp", baseActivity);
                    shareOnWhatsapp();
                    break;
            }
        }
    }

}
