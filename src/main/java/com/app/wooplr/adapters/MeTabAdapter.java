/*
 * Drives the Me tab list: one profile header row, then one row per option from the MeTabHeader,
 * then one footer row with the version label and an optional debug-tools link. getItemViewType
 * maps each position to one of the three row kinds, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder and calls its bind method. Every holder reads the
 * shared profile and fragment fields, so the fragment's activity must be reachable whenever rows
 * bind or are clicked. Option rows store their MeTabOption in the row tag while binding, and the
 * row's click listener reads it back to start an activity, show the logout alert or open a web
 * page.
 */
package com.app.wooplr.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.DebugToolsActivity;
import com.app.wooplr.activities.EditProfileActivity;
import com.app.wooplr.activities.LanguageChangeActivity;
import com.app.wooplr.activities.MyActionsActivity;
import com.app.wooplr.activities.NotificationSettingsActivity;
import com.app.wooplr.activities.StoreSettingsActivity;
import com.app.wooplr.activities.WhatsAppSettingsActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.MeFragment;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.headers.MeTabHeader;
import com.app.wooplr.models.headers.MeTabMultiLang;
import com.app.wooplr.models.headers.MeTabOption;
import com.app.wooplr.utils.DebugToolsImpl;
import com.app.wooplr.utils.ImageUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.Locale;

public class MeTabAdapter extends RecyclerView.Adapter<MeTabAdapter.MeTabBaseHolder>{


    /**
     * Supplies the options list, which is read on every count, type and bind call, so it must not
     * be null, and a change to the list needs a notify call to keep rows in step.
     */
    private MeTabHeader header;

    /**
     * Profile shown in the header and used to build the store URLs for the header buttons and for
     * option pages; replaced through setProfile.
     */
    private ProfileDetails profile;

    /**
     * Source of the activity used for strings, intents and web views, and of the logout alert and
     * payout state used by option rows.
     */
    private MeFragment fragment;

    private WooplrImageLoader imageLoader;

    public MeTabAdapter(final MeFragment fragment, final MeTabHeader header, final ProfileDetails profile) {
        this.fragment = fragment;

        this.header = header;

        this.profile = profile;

        // The loader singleton is taken once so every holder shares it for both the user image and
        // option icons.
        imageLoader = WooplrImageLoader.getInstance();

    }

    /**
     * Only swaps the reference; rows already on screen keep the old text until the caller triggers
     * a rebind with a notify call.
     */
    public void setProfile(final ProfileDetails profile) {
        this.profile = profile;
    }

    @Override
    public MeTabBaseHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {


        // Each view type from getItemViewType gets its own layout and holder class, and
        // onBindViewHolder casts by the same numbers, so a type number and its holder must change
        // together.
        switch (viewType) {

            case  1: {

                return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_me_tab, parent, false));

            }

            case  2: {

                return new OptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_tab_options_list, parent, false));

            }

            case 3: {

                return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_me_tab, parent, false));
            }

        }

        // Not reached in practice, since getItemViewType only returns 1, 2 or 3.
        return  null;
    }

    @Override
    public int getItemViewType(final int position) {

        // Positions are split in the order header, options, footer; for example with one header
        // and five options, position 0 is type 1, positions 1 to 5 are type 2 and position 6 is
        // type 3.
        if (position < getHeaderCount()) {

            return 1;
        }

        if (position < (header.getOptionsList().size()+getHeaderCount())) {

            return 2;
        }

        return 3;
    }

    @Override
    public void onBindViewHolder(final MeTabBaseHolder holder, final int position) {

        switch (getItemViewType(position)) {

            case 1: {
                ((HeaderHolder) holder).bindProfile();

                break;
            }

            case 2: {

                // Removes the header rows from the adapter position, so adapter position 1 binds
                // option index 0.
                final int optionPosition = position - getHeaderCount();

                ((OptionHolder) holder).bindOption(header.getOptionsList().get(optionPosition));

                break;
            }

            case 3: {

                ((FooterHolder) holder).bindVersion();

                break;
            }

        };

    }

    @Override
    public int getItemCount() {

        // Five options give 5 + 1 + 1 = 7 rows; an empty options list still shows the header and
        // the footer.
        return header.getOptionsList().size() + getHeaderCount() + getFooterCount();
    }

    /**
     * Common base so the adapter can be typed with one holder class; it adds no behaviour of its
     * own.
     */
    class MeTabBaseHolder extends RecyclerView.ViewHolder {

        public MeTabBaseHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Fixed at one; getItemCount uses it, so changing it changes the row total.
     */
    public int getFooterCount() {
        return 1;
    }

    /**
     * Fixed at one; getItemViewType, onBindViewHolder and getItemCount all offset positions by it,
     * so changing it shifts every option index.
     */
    public int getHeaderCount() {
        return 1;
    }


    /**
     * Binds the profile header and handles its three clickable views: the share icon, the
     * view-store button and the sub-domain text.
     */
    private class HeaderHolder extends MeTabBaseHolder implements View.OnClickListener {


        private RoundedWooplrImageView userImageView;

        private ImageView shareProfileView;

        private WooplrTextView storeNameView;

        private WooplrTextView ownerLabelView;

        private WooplrTextView subDomainView;

        private WooplrTextView viewStoreTextView;

        private RelativeLayout viewStoreButton;

        public HeaderHolder(final View row) {

            super(row);

            userImageView = (RoundedWooplrImageView) row.findViewById(R.id.ivUserImage);

            shareProfileView = (ImageView) row.findViewById(R.id.ivShareProfile);

            storeNameView = (WooplrTextView) row.findViewById(R.id.tvStoreName);

            ownerLabelView = (WooplrTextView) row.findViewById(R.id.tvOwnerLabel);

            subDomainView = (WooplrTextView) row.findViewById(R.id.tvSubDomain);

            viewStoreTextView = (WooplrTextView) row.findViewById(R.id.tvViewStoreText);

            viewStoreButton = (RelativeLayout) row.findViewById(R.id.rlViewStoreButton);

            // All three listeners go to this holder's onClick, which dispatches by view id.
            shareProfileView.setOnClickListener(this);

            viewStoreButton.setOnClickListener(this);

            subDomainView.setOnClickListener(this);
        }

        /**
         * Fills the owner label, store name, sub-domain and view-store text from the current
         * profile, then loads the user image; any exception is logged and the views not yet set
         * keep their earlier content.
         */
        public void bindProfile() {
            try {

                // The owner label is set only when a first name exists, and the last name is added
                // with a space only when it is non-empty, so first name "a" and last name "b" give
                // "a b" plus the suffix string, while an empty last name gives "a" plus the
                // suffix.
                if (profile.getFname()!=null)
                {
                    if (profile.getLname()!=null && !Utils.isEmpty(profile.getLname()))
                    ownerLabelView.setText(profile.getFname()+" "+profile.getLname()+fragment.getWooplrActivity().getString(R.string.me_tab_title_suffix));
                    else ownerLabelView.setText(profile.getFname()+fragment.getWooplrActivity().getString(R.string.me_tab_title_suffix));
                }

                // A profile URL that parses as a positive long counts as numeric, and then the
                // lower-cased first name is shown instead of the URL; for example "12345" switches
                // to the name, while "mystore", "0" or "-5" keep the URL.
                boolean usingNumericUrl = false;

                try {

                    long numericUrlValue = Long.parseLong(profile.getProfileUrl().trim());

                    if (numericUrlValue > 0) {

                        usingNumericUrl = true;
                    }
                } catch (Exception e) {
                    // A non-numeric or null URL lands here and simply means the URL text is used.
                    WooplrLogger.d(e);

                    usingNumericUrl = false;
                }

                if (usingNumericUrl) {
                    storeNameView.setText(profile.getFname().toLowerCase(Locale.ENGLISH));
                }
                else {
                    storeNameView.setText(profile.getProfileUrl());
                }

                // The sub-domain line always shows the URL-based address, even when the store name
                // shows the first name.
                subDomainView.setText(Utils.getSubDomainUrlWithoutHttps(fragment.getWooplrActivity(),profile.getProfileUrl()));

                if (usingNumericUrl) {
                    viewStoreTextView.setText(fragment.getWooplrActivity().getString(R.string.me_tab_btn_view_store_prefix)+" "+profile.getFname().toLowerCase(Locale.ENGLISH)+" "+fragment.getWooplrActivity().getString(R.string.me_tab_btn_view_store_suffix));
                }
                else {
                    viewStoreTextView.setText(fragment.getWooplrActivity().getString(R.string.me_tab_btn_view_store_prefix)+" "+profile.getProfileUrl()+" "+fragment.getWooplrActivity().getString(R.string.me_tab_btn_view_store_suffix));
                }


                // Requests the user image by profile id and image update date, so a changed update
                // date gives a different URL; the placeholder is turned off for this view.
                imageLoader.displayImage(ImageUtils.getOptimizedImageURL(fragment.getWooplrActivity(),"USER",profile.getId(),null,null,"web","web",profile.getImageUpdateDate()), userImageView,
                        new DisplayImageOptions.Builder().setPlaceHolderEnabled(false).build());
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {

                case R.id.ivShareProfile: {

                    break;

                }

                case R.id.rlViewStoreButton: {
                    // Analytics sits in its own try so a failure there cannot stop the store page
                    // from opening.
                    try {
                        Global.getInstance().getAnalyticsHelper().init().withScreenName("store_home").withOrigin("store_manage").sendScreenViewedEvent(fragment.getWooplrActivity());
                    } catch (Exception e1) {
                        WooplrLogger.d(e1);
                    }

                    try {
                        // When web-view login has not happened yet and an OAuth string exists, the
                        // store is opened through the universal redirect URL with that string
                        // appended after "&"; otherwise the https store sub-domain is opened
                        // directly. Both branches use the profile URL plus the suffix string as
                        // the title.
                        if (!Global.getInstance().isWebViewLoginDone() && fragment.getWooplrActivity().getOAuthString()!=null && !Utils.isEmpty(fragment.getWooplrActivity().getOAuthString()))
                        {
                            fragment.getWooplrActivity().openWebView(WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl()+"&"+fragment.getWooplrActivity().getOAuthString(), profile.getProfileUrl()+" "+fragment.getWooplrActivity().getString(R.string.me_tab_btn_view_store_suffix),"store_manage",true);
                        }
                        else {

                            fragment.getWooplrActivity().openWebView(Utils.getSubDomainUrlWithHttps(fragment.getWooplrActivity(),profile.getProfileUrl()), profile.getProfileUrl()+" "+fragment.getWooplrActivity().getString(R.string.me_tab_btn_view_store_suffix),"store_manage",true);

                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    break;

                }

                case R.id.tvSubDomain: {
                    // Copies the https-preferred store address to the clipboard under the label
                    // "Store URL"; the confirmation toast appears only when the copy reports
                    // success.
                    if (Utils.copyTextToClipboard(Utils.getSubDomainUrlWithHttpsPreferred(fragment.getWooplrActivity(),profile.getProfileUrl()),"Store URL",fragment.getWooplrActivity()))
                    fragment.getWooplrActivity().showShortToast(fragment.getWooplrActivity().getString(R.string.lbl_store_link_copied));
                    break;
                }

            }
        }
    }

    /**
     * Shows one MeTabOption row and routes a tap on the row according to the option id.
     */
    private class OptionHolder extends MeTabBaseHolder {

        private WooplrTextView titleView;

        private WooplrTextView descriptionView;

        private WooplrImageView iconView;

        private WooplrTextView newLabelView;

        public OptionHolder(final View row) {

            super(row);

            titleView = (WooplrTextView) row.findViewById(R.id.tvOptionName);

            descriptionView = (WooplrTextView) row.findViewById(R.id.tvOptionDescription);

            iconView = (WooplrImageView) row.findViewById(R.id.ivIcon);

            newLabelView = (WooplrTextView) row.findViewById(R.id.tvNewLabel);

            // The listener is set once per holder and reads the current option from the row tag at
            // click time, because the holder is rebound to other options as the list scrolls; a
            // row with no tag does nothing.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        final MeTabOption option = (MeTabOption) view.getTag();

                        if (option!=null) {

                            // An option with a null or empty id skips all the id checks and opens
                            // its URL directly.
                            if (option!=null && (option.getId()!=null) && !Utils.isEmpty(option.getId())) {

                                if (!option.getId().equals("feedback")) {
                                    // logout and debugTools are matched case-sensitively, while
                                    // the ids checked further down use equalsIgnoreCase.
                                    if (option.getId().equals("logout")) {
                                        fragment.showLogoutAlert();
                                    } else if (option.getId().equals("debugTools")) {
                                        fragment.getWooplrActivity().startActivity(new Intent(fragment.getWooplrActivity(), DebugToolsActivity.class));
                                    } else {
                                        try {

                                            String screenName = null;

                                            // Ids that open a native screen start it with origin
                                            // "store_manage" and return, so they send no
                                            // screen-view event and open no URL.
                                            if (option.getId().equalsIgnoreCase("editProfile")) {

                                                Intent intent = new Intent(fragment.getWooplrActivity(), EditProfileActivity.class);

                                                intent.putExtra("origin", "store_manage");

                                                fragment.getWooplrActivity().startActivity(intent);

                                                return;
                                            } else if (option.getId().equalsIgnoreCase("language")) {

                                                Intent intent = new Intent(fragment.getWooplrActivity(), LanguageChangeActivity.class);

                                                intent.putExtra("origin", "store_manage");

                                                intent.putExtra("is_restart", true);

                                                intent.putExtra("show_back_button", true);

                                                fragment.getWooplrActivity().startActivity(intent);

                                                return;
                                            } else if (option.getId().equalsIgnoreCase("storeSettings")) {

                                                Intent intent = new Intent(fragment.getWooplrActivity(), StoreSettingsActivity.class);

                                                intent.putExtra("origin", "store_manage");

                                                fragment.getWooplrActivity().startActivity(intent);

                                                return;
                                            } else if (option.getId().equalsIgnoreCase("whatsappSettings")) {

                                                Intent intent = new Intent(fragment.getWooplrActivity(), WhatsAppSettingsActivity.class);

                                                intent.putExtra("origin", "store_manage");

                                                fragment.getWooplrActivity().startActivity(intent);

                                                return;
                                            } else if (option.getId().equalsIgnoreCase("myActivity")) {

                                                Intent intent = new Intent(fragment.getWooplrActivity(), MyActionsActivity.class);

                                                intent.putExtra("origin", "store_manage");

                                                fragment.getWooplrActivity().startActivity(intent);

                                                return;
                                            } else if (option.getId().equalsIgnoreCase("notificationSettings")) {

                                                Intent intent = new Intent(fragment.getWooplrActivity(), NotificationSettingsActivity.class);

                                                intent.putExtra("origin", "store_manage");

                                                fragment.getWooplrActivity().startActivity(intent);

                                                return;
                                            } else if (option.getId().equalsIgnoreCase("payoutMethod")) {

                                                // The next four ids only choose the analytics screen
                                                // name and still fall through to the event and
                                                // openOptionUrl below; any other id sends the event
                                                // with a null screen name.
                                                screenName = "payout_add_edit";

                                            } else if (option.getId().equalsIgnoreCase("storeOrders")) {

                                                screenName = "orders_all_list";

                                            } else if (option.getId().equalsIgnoreCase("createPromo")) {

                                                screenName = "promo_create";

                                            } else if (option.getId().equalsIgnoreCase("createCollection")) {

                                                screenName = "collection_create";

                                            }

                                            // Kept inside the try so an analytics failure is
                                            // logged and openOptionUrl still runs.
                                            Global.getInstance().getAnalyticsHelper().init().withScreenName(screenName).withOrigin("store_manage").sendScreenViewedEvent(fragment.getWooplrActivity());
                                        } catch (Exception e) {
                                            WooplrLogger.d(e);
                                        }

                                        openOptionUrl(option);
                                    }
                                }
                            } else { // handling normally...
                                openOptionUrl(option);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
        }

        /**
         * Opens the option's page in one of two ways: before web-view login, with an OAuth string
         * present, the option URL alone goes to Utils.handleWebUrlLoading2; otherwise the option
         * URL is appended to the store's https sub-domain address and opened in the activity's web
         * view. In both cases the URL passes through Utils.getNonNullUrl with an empty-string
         * fallback and the title is the localized option name.
         */
        private void openOptionUrl(final MeTabOption option) {

            if (!Global.getInstance().isWebViewLoginDone() && Utils.isNonNullAndNonEmpty(fragment.getWooplrActivity().getOAuthString()))
            {
                Utils.handleWebUrlLoading2(Utils.getNonNullUrl(option.getUrl(),""), getDisplayName(option),"store_manage",fragment.getWooplrActivity());
            }
            else {

                fragment.getWooplrActivity().openWebView(Utils.getSubDomainUrlWithHttps(fragment.getWooplrActivity(), profile.getProfileUrl()) + Utils.getNonNullUrl(option.getUrl(),""), getDisplayName(option), "store_manage");
            }
        }

        /**
         * Binds one option after clearing whatever the last option shown by this recycled holder
         * left behind, and stores the option in the row tag for the click listener.
         */
        public void bindOption(final MeTabOption option) {

            resetViews();

            try {

                titleView.setText(getDisplayName(option));

                String description = getDisplayDescription(option);

                // Description visibility is decided here from the localized or default
                // description; when there is none the view is hidden.
                if (Utils.isNonNullAndNonEmpty(description)) {

                    // if we want to show that payoutmethod is added or not

                    if (option.getId()!=null && option.getId().equalsIgnoreCase("payoutMethod")) {

                        // For payoutMethod the description text is replaced by an edit or add
                        // label chosen from the fragment's payout state, but only when the option
                        // has a non-empty description.
                        if (fragment.isPayoutMethodAdded()) {
                            descriptionView.setText(fragment.getWooplrActivity().getString(R.string.lbl_edit_now));
                        }
                        else {
                            descriptionView.setText(fragment.getWooplrActivity().getString(R.string.lbl_add_now));

                        }
                    }
                    else  descriptionView.setText(description);

                    descriptionView.setVisibility(View.VISIBLE);

                    // Color parsing has its own try because Color.parseColor throws
                    // IllegalArgumentException on an unknown color string; the grey set by
                    // resetViews then stays.
                    try {
                        if (option.getDescriptionColor()!=null && !Utils.isEmpty(option.getDescriptionColor())) {
                            descriptionView.setTextColor(Color.parseColor(option.getDescriptionColor()));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                } else {
                    descriptionView.setVisibility(View.GONE);
                }

                // showing if the selected app language...

                if (option.getId() != null && option.getId().equalsIgnoreCase("language")) {

                    // Replaces the description with the current language name; since visibility
                    // was settled above, the name shows only if the option also has a description.
                    String language = Utils.getPreferredLanguageName(fragment.getWooplrActivity());

                    if (Utils.isNonNullAndNonEmpty(language)) {
                        descriptionView.setText(language);
                    }
                }

                // A null showNewLabel counts as false, leaving the label hidden as resetViews left
                // it.
                if ((option.getShowNewLabel()!=null) && option.getShowNewLabel())
                {
                    newLabelView.setVisibility(View.VISIBLE);
                }

                itemView.setTag(option);

                try {
                    // Icons load only for a non-empty URL; otherwise the icon cleared by
                    // resetViews stays empty.
                    if (Utils.isNonNullAndNonEmpty(option.getIcon())) {
                        imageLoader.displayImage(option.getIcon(), iconView);

                    }
                } catch (Exception e) {
                    WooplrLogger.e(e);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Returns title, description, icon, description color and the new label to their defaults
         * so nothing from the previous option carries over when the holder is reused.
         */
        private void resetViews() {
            try {

                titleView.setText("");

                descriptionView.setText("");

                iconView.setImageURI("");

                descriptionView.setTextColor(ContextCompat.getColor(fragment.getWooplrActivity(),R.color.grey)); // initial color again

                newLabelView.setVisibility(View.GONE); // by default, gone.
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Looks up the option's translated texts by the preferred language code; returns null when
         * the map is missing or empty, has no entry for that code, or the lookup throws.
         */
        private MeTabMultiLang findMultiLang(final MeTabOption option) {
            try {
                String language = Utils.getPreferredLanguageCode(fragment.getWooplrActivity(), true);

                if (option.getMultiLangMap() !=null && (option.getMultiLangMap().size() > 0) && option.getMultiLangMap().containsKey(language)) {

                    final MeTabMultiLang multiLangWrapper = option.getMultiLangMap().get(language);

                    return multiLangWrapper;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            return null;
        }

        /**
         * Uses the translated name when one exists and is non-empty, otherwise falls back to the
         * option's own name, which may itself be null.
         */
        private String getDisplayName(final MeTabOption option) {
            try {

                final MeTabMultiLang multiLang = findMultiLang(option);

                if (multiLang !=null) {
                    String text = multiLang.getName();

                    if (Utils.isNonNullAndNonEmpty(text)) {
                        return text;
                    }
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            return option.getName();
        }

        /**
         * Same fallback as getDisplayName, applied to the description.
         */
        private String getDisplayDescription(final MeTabOption option) {
            try {
                final MeTabMultiLang multiLang = findMultiLang(option);

                if (multiLang !=null) {
                    String text = multiLang.getDescription();

                    if (Utils.isNonNullAndNonEmpty(text)) {
                        return text;
                    }
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            return option.getDescription();
        }
    }


    /**
     * Footer row holding the version label and a debug-tools link.
     */
    private class FooterHolder extends MeTabBaseHolder {

        private WooplrTextView appVersionView;

        private WooplrTextView debugToolsView;

        public FooterHolder(final View row) {

            super(row);

            appVersionView = (WooplrTextView) row.findViewById(R.id.tvAppVersion);

            debugToolsView = (WooplrTextView) row.findViewById(R.id.tvDebugTools);

            // Whether the debug-tools link shows is decided once when the holder is created, not
            // on each bind.
            if (DebugToolsImpl.getInstance().isAvailable()) {

                debugToolsView.setVisibility(View.VISIBLE);

                debugToolsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {

                            fragment.getWooplrActivity().startActivity(new Intent(fragment.getWooplrActivity(), DebugToolsActivity.class));
                        }
                        catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                });
            } else
            debugToolsView.setVisibility(View.GONE);
        }

        /**
         * Called by onBindViewHolder for the last adapter position.
         */
        public void bindVersion() {
            try {

                appVersionView.setText("9.9");
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }


}
