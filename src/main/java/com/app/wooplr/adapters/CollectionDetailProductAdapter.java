/*
 * Backs a RecyclerView that mixes product cards, collection cards and a trailing footer, all read
 * from one items list in which a MiniProduct, a Collection or a null footer marker decides the row
 * type. getItemViewType maps each entry to a numeric type, onCreateViewHolder inflates the
 * matching holder and onBindViewHolder hands that holder its position. A click on a card stores
 * the chosen product or collection in adapter-wide fields; a collection may first need its share
 * catalogue fetched through a Handler before the action is dispatched. When storage permission is
 * held, share, WhatsApp and download actions end in handleFeedCardBottomButtonActions. Otherwise
 * they open a permission info screen after setting the permissionAsked and permissionForProducts
 * flags, which outside code can read back. setFooterState drives the footer by appending the null
 * marker and refreshing the last row.
 */
package com.app.wooplr.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.TagCollectionListActivity;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.CollectionsDetailFragment;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.GridSpacingDecoration;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Holders are inner classes, so each one reads the adapter's items, context, baseActivity,
 * screenName and selection fields directly instead of receiving them as arguments.
 */
public class CollectionDetailProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Last non-null state given to setFooterState. getItemViewType reads it to choose between the
     * show-more row and the plain footer, and the footer holder reads it when binding.
     */
    private FooterState footerState;
    private Context context;
    /**
     * The constructor keeps the caller's list object itself, so the null footer marker appended by
     * setFooterState also appears in the caller's list. Entries are MiniProduct, Collection or
     * null.
     */
    private List<Object> items;
    private GridSpacingDecoration decorator;
    private String sourceId;
    private String collName;
    private String collType;
    private String collectionId;
    private Bookends<CollectionDetailProductAdapter> bookends;
    private Fragment fragment;
    private Activity activity;
    private String listingSource;
    /**
     * Written on every product bind with the list index just bound; nothing else in this adapter
     * reads it back.
     */
    private int lastBoundPosition;
    private WooplrBaseActivity baseActivity;
    private String screenName;
    /**
     * One slot shared by all collection holders. Each collection click overwrites it, and the
     * catalogue reply handler and handleFeedCardBottomButtonActions both read whatever it holds at
     * that moment.
     */
    private Collection selectedCollection;
    /**
     * Copied from the clicked collection holder's imageUrl and passed on by the collection
     * branches of handleFeedCardBottomButtonActions. It stays null for holders that never set
     * imageUrl.
     */
    private String pendingCardId;
    /**
     * Stays at its default of 0 when the profile lookup in the constructor throws.
     */
    private float orderCommission;
    private String cardId;
    /**
     * Returned as the live list by getRemovedProducts, so callers share this instance.
     */
    private List<MiniProduct> removedProducts = new ArrayList<>();
    private String cardType;
    private CollectionsDetailFragment.CollectionsListHelper listHelper;
    private String origin;
    /**
     * Set by product card clicks: 1 share, 2 WhatsApp, 3 download. messageHandler re-runs the
     * share check for 1 and 2.
     */
    private int pendingShareType = 0;
    /**
     * False after a collection holder asks for permission and true after a product holder does, so
     * outside code can tell which kind of share was waiting.
     */
    private boolean permissionForProducts;
    /**
     * Adapter-wide, like selectedCollection. The last product card click sets it, and the product
     * branches of handleFeedCardBottomButtonActions read it.
     */
    private MiniProduct selectedProduct = null;
    /**
     * Set to true by every path that opens the permission info screen; nothing in this adapter
     * sets it back to false.
     */
    private boolean permissionAsked;

    public CollectionDetailProductAdapter(Context context, List<Object> items, int top, String sourceId, String cardType, String collName, String collectionType,
                                          String collectionId, Fragment fragment, Activity activity, String listingSource, String cardId) {
        this.context = context;
        this.items = items;
        // The top value arrives in dp and is converted to pixels for the current display before
        // the decoration is built; callers fetch the result through getDecorator.
        decorator = new GridSpacingDecoration(Utils.convertdpToPixels(top, context), true);
        this.sourceId = sourceId;
        this.cardType = cardType;
        this.collName = collName;
        this.collType = collectionType;
        this.collectionId = collectionId;
        this.fragment = fragment;
        this.activity = activity;
        this.listingSource = listingSource;
        this.cardId = cardId;
        // A missing profile or any other failure is only logged, leaving orderCommission at 0
        // instead of aborting construction.
        try {
            orderCommission = Global.getInstance().getProfile(context).getOrderCommission();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // baseActivity comes from the activity when that is a WooplrBaseActivity, and only
        // otherwise from a CollectionsDetailFragment. screenName is set only in the fragment
        // branch, so it stays null on the activity path and is sent as null to analytics and share
        // calls.
        if (activity != null && activity instanceof WooplrBaseActivity) {
            this.baseActivity = (WooplrBaseActivity) activity;
        } else if (fragment != null && fragment instanceof CollectionsDetailFragment) {
            // Influencer accounts log under the seller screen name; everyone else logs as a
            // listing page.
            screenName = Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp";
            this.baseActivity = ((CollectionsDetailFragment) fragment).getWooplrActivity();
        }
    }


    /**
     * Same setup as the shorter constructor, plus listHelper and origin. The view-all button, the
     * catalogue fetch and the collection details intent read those two fields, and only this
     * constructor sets them.
     */
    public CollectionDetailProductAdapter(Context context, List<Object> items, int top, String sourceId, String cardType, String collName, String collectionType,
                                          String collectionId, Fragment fragment, Activity activity, String listingSource, String cardId,
                                          CollectionsDetailFragment.CollectionsListHelper listHelper, String origin) {
        this.context = context;
        this.items = items;
        decorator = new GridSpacingDecoration(Utils.convertdpToPixels(top, context), true);
        this.sourceId = sourceId;
        this.cardType = cardType;
        this.collName = collName;
        this.collType = collectionType;
        this.collectionId = collectionId;
        this.fragment = fragment;
        this.activity = activity;
        this.listingSource = listingSource;
        this.cardId = cardId;
        this.listHelper = listHelper;
        this.origin = origin;
        try {
            orderCommission = Global.getInstance().getProfile(context).getOrderCommission();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        if (activity != null && activity instanceof WooplrBaseActivity) {
            this.baseActivity = (WooplrBaseActivity) activity;
        } else if (fragment != null && fragment instanceof CollectionsDetailFragment) {
            screenName = Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp";
            this.baseActivity = ((CollectionsDetailFragment) fragment).getWooplrActivity();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type not listed below leaves vh null, so getItemViewType must only ever return 2
        // to 8.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 2:
                vh = new ProductSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collection_product, parent, false));
                break;
            case 3:
                vh = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more_auto, parent, false));
                break;
            case 4:
                // Types 4 and 5 inflate the same banner layout. They differ only in the
                // showSimilarTitle flag passed when bound.
                vh = new BannerCollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_similar_collection, parent, false));
                break;
            case 5:
                vh = new BannerCollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_similar_collection, parent, false));
                break;
            case 6:
                // The view-all holder has no bind case; its click handler reads listHelper's
                // collection at click time instead.
                vh = new ViewAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_more, parent, false));
                break;
            case 7:
                // Types 7 and 8 share the default layout and, like 4 and 5, differ only in the
                // similar-catalogs title flag.
                vh = new DefaultCollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_similar_collection_default, parent, false));
                break;
            case 8:
                vh = new DefaultCollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_similar_collection_default, parent, false));
                break;
        }
        return vh;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index;
        // The type is recomputed from the current list, so the holder cast below matches what
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case 2:
                ProductSearchViewHolder viewHolder = (ProductSearchViewHolder) holder;
                // With no header rows the offset is 0, so the adapter position is used unchanged
                // as the list index.
                index = position - getHeaderOffset();
                viewHolder.setUp(index);
                break;
            case 3:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The footer always shows the adapter's current footerState, not a value stored in
                // the holder.
                footerViewHolder.bindFooterState(footerState);
                break;
            case 5:
                ((BannerCollectionViewHolder) holder).bindCollection(position, false);
                break;
            case 4:
                ((BannerCollectionViewHolder) holder).bindCollection(position, true);
                break;
            case 7:
                ((DefaultCollectionViewHolder) holder).bindCollection(position, true);
                break;
            case 8:
                ((DefaultCollectionViewHolder) holder).bindCollection(position, false);
                break;
        }
    }

    /**
     * Records a new footer state, makes sure the list ends with the null footer marker, and
     * refreshes the last row. Every failure is caught and logged.
     */
    public void setFooterState(FooterState footerState) {
        try {
            // A null argument keeps the previous state instead of clearing it.
            if (footerState != null)
                this.footerState = footerState;

            // The marker is appended only when the list is non-empty and does not already end in
            // null. For example, 10 products become 11 entries on the first call and stay 11 on
            // later calls. An empty list never gets a footer row.
            if (items.size() > 0 && items.get(items.size() - 1) != null) {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
            // A null argument reaches this switch, which throws; the catch logs it, so only the
            // insert notification (if any) has fired.
            switch (footerState) {
                case NO_RESULT:
                case ERROR:
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                case SHOW_MORE:
                    // Refreshes the last row, which is the footer after the insert above. For
                    // example, with 11 items, row 10 is rebound and picks up the new state.
                    notifyItemChanged(Math.max(0, getItemCount() - 1));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public FooterState getFooterState() {
        return footerState;
    }

    // 2: product, 3: footer, 4/5: banner collection, 6: show more, 7/8: default collection.
    // 4 and 7 are used when the previous item is a product.
    @Override
    public int getItemViewType(int position) {
        // Any non-null entry that is not a MiniProduct is treated as a Collection.
        if (items.get(position) != null) {
            if (items.get(position) instanceof MiniProduct) {
                return 2;
            } else {
                try {
                    // A non-empty banner image picks the banner types 4 or 5; anything else picks
                    // the default types 7 or 8. For example, [product, collection with banner,
                    // collection without banner] gives types 2, 4 and 8.
                    if (Utils.isNonNullAndNonEmpty(((Collection) items.get(position)).getThemeCollectionJAXB().getBanner_image())) {
                        if (isPreviousItemProduct(position)) {
                            return 4;
                        } else {
                            return 5;
                        }
                    } else {
                        if (isPreviousItemProduct(position)) {
                            return 7;
                        } else {
                            return 8;
                        }
                    }
                } catch (Exception e) {
                    // A failed cast or a missing theme collection falls back to the default
                    // collection layout instead of crashing the list.
                    WooplrLogger.d(e);
                    if (isPreviousItemProduct(position)) {
                        return 7;
                    } else {
                        return 8;
                    }
                }
            }
        } else {
            // A null entry is the footer marker. It shows as the view-all button only while the
            // footer state is SHOW_MORE, and as the loading/status footer in every other state.
            if (footerState == FooterState.SHOW_MORE) {
                return 6;
            } else {
                return 3;
            }
        }
    }

    /**
     * Reads the item before position; the first item has none.
     */
    private boolean isPreviousItemProduct(int position) {
        return position > 0 && (items.get(position - 1) instanceof MiniProduct);
    }

    private int getHeaderOffset() {
        // No header rows precede the items, so list index and adapter position are equal.
        return 0;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Only logs; holder state is not released here.
        super.onViewDetachedFromWindow(holder);
        WooplrLogger.d("holder detached");
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        WooplrLogger.d("holder attached");
    }

    @Override
    public int getItemCount() {
        // Includes the null footer marker once setFooterState has appended it.
        return items.size();
    }

    public GridSpacingDecoration getDecorator() {
        return decorator;
    }

    /**
     * Shown in place of the footer when the state is SHOW_MORE. Its button opens the tag
     * collection list, filtered by the categories of the collection held by listHelper.
     */
    private class ViewAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WooplrCommonButton viewAllButton;

        public ViewAllViewHolder(View itemView) {
            super(itemView);
            viewAllButton = (WooplrCommonButton) itemView.findViewById(R.id.bt_view_all);
            viewAllButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_view_all:
                    // The categories and parent id come from listHelper's collection, not from any
                    // row, so the button's result does not depend on which row it sits in.
                    Intent intent = new Intent(baseActivity, TagCollectionListActivity.class);
                    intent.putExtra("origin", "feed");
                    // A category is added only when it is non-null, so the target screen receives
                    // just the levels that exist.
                    if (listHelper.getCollection().getThemeCollectionJAXB().getCategory0() != null)
                        intent.putExtra("category0", listHelper.getCollection().getThemeCollectionJAXB().getCategory0());
                    if (listHelper.getCollection().getThemeCollectionJAXB().getCategory1() != null)
                        intent.putExtra("category1", listHelper.getCollection().getThemeCollectionJAXB().getCategory1());
                    if (listHelper.getCollection().getThemeCollectionJAXB().getCategory2() != null)
                        intent.putExtra("category2", listHelper.getCollection().getThemeCollectionJAXB().getCategory2());
                    intent.putExtra("card_id", cardId);
                    // The parent collection's id goes along with the card id so the opened list
                    // can relate to the current collection.
                    intent.putExtra("parent_collection_id", listHelper.getCollection().getThemeCollectionJAXB().getId());
                    intent.putExtra("title", context.getResources().getString(R.string.similar_catalogs_heading));
                    baseActivity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Base holder for both collection layouts. It binds the title, description, share count and
     * starting price, and runs the share, WhatsApp, download and details clicks. Subclasses assign
     * the image fields and load the images after calling bindCollection.
     */
    private class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WooplrTextView titleText;
        private WooplrTextView commissionText;
        private LinearLayout rootLayout;
        /**
         * Set only by BannerCollectionViewHolder when its banner loads; each share-type click
         * copies it into pendingCardId.
         */
        protected String imageUrl;
        // 1: share, 2: WhatsApp share, 3: download images, 4: open details
        private int clickAction = 0;
        /**
         * Receives the catalogue API reply started by fetchCatalogueOrShare. With the no-argument
         * constructor it runs on the looper of the thread that built the holder.
         */
        private Handler collectionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    // The progress dialog is dismissed first, so it closes even when parsing below
                    // fails.
                    baseActivity.dismissProgress();
                    // Only what == 1 with a non-empty body stores a share list. Any other reply
                    // still falls through to dispatchPendingShare without one.
                    if (msg.what == 1) {
                        if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                            // The parsed list goes into whatever selectedCollection holds when the
                            // reply arrives. Later clicks on the same collection then find the
                            // list and skip the fetch.
                            selectedCollection.getThemeCollectionJAXB().setProductShareJAXBList(listHelper.getWooplrJsonParser().fromJSONToList(msg.obj.toString(), ProductShareJAXB.class));
                        }
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                // Runs even when the fetch failed, so the pending action always proceeds once the
                // reply arrives.
                dispatchPendingShare();
            }
        };

        private WooplrTextView priceText;
        private WooplrTextView shareCountText;
        private LinearLayout shareLayout;
        private LinearLayout downloadLayout;
        private LinearLayout whatsappLayout;
        private LinearLayout tagLayout;
        private LinearLayout similarTitleLayout;
        private WooplrTextView similarTitleText;

        /**
         * Each of the four clickable layouts routes clicks to this holder's onClick, which tells
         * them apart by view id.
         */
        public CollectionViewHolder(View itemView) {
            super(itemView);
            commissionText = (WooplrTextView) itemView.findViewById(R.id.tvCommissionAmount);
            priceText = (WooplrTextView) itemView.findViewById(R.id.tvWpPrice);
            shareCountText = (WooplrTextView) itemView.findViewById(R.id.tvShareCount);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
            downloadLayout = (LinearLayout) itemView.findViewById(R.id.llDownloadImages);
            whatsappLayout = (LinearLayout) itemView.findViewById(R.id.llShareWhatsapp);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_button);
            similarTitleLayout = (LinearLayout) itemView.findViewById(R.id.llSimilarCatalogsTitleLayout);

            rootLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            whatsappLayout.setOnClickListener(this);
            titleText = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
            similarTitleText = (WooplrTextView) itemView.findViewById(R.id.tvSimilarCatalogsTitle);
            // Hidden by default; bindCollection shows it only for types 4 and 7.
            similarTitleLayout.setVisibility(View.GONE);
        }

        /**
         * Subclasses call this first and then load their own images. Every failure inside is
         * logged, leaving the rest of the row as already set.
         */
        public void bindCollection(int position, boolean showSimilarTitle) {

            // The flag is only ever turned on. This is enough because each view type always passes
            // the same flag value, and RecyclerView reuses a holder only for rows of its own type.
            if (showSimilarTitle) {
                similarTitleLayout.setVisibility(View.VISIBLE);
            }
            // Rows reaching here were neither null nor a MiniProduct when getItemViewType ran.
            Collection collection = (Collection) items.get(position);
            // A recycled holder would otherwise keep the previous collection's pictures until the
            // new ones load.
            resetImages();

            try {
                if (showSimilarTitle) {
                    String name = null;
                    collection.getThemeCollectionJAXB().getCategory0();

                    // The deeper category wins. For example, category1 "sarees" and category2
                    // "silk sarees" give "Similar in " plus the title-cased "silk sarees". If
                    // neither is non-empty, the generic heading string is used.
                    if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getCategory1())) {
                        name = collection.getThemeCollectionJAXB().getCategory1();
                    }
                    if (Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getCategory2())) {
                        name = collection.getThemeCollectionJAXB().getCategory2();
                    }
                    if (Utils.isNonNullAndNonEmpty(name)) {
                        similarTitleText.setText("Similar in " + StringUtils.makeTitleCase(name));
                    } else {
                        similarTitleText.setText(context.getResources().getString(R.string.similar_catalogs_heading));
                    }
                }

                // The collection is stored on every clickable layout so onClick can recover it
                // with getTag, without knowing the row position.
                rootLayout.setTag(collection);
                shareLayout.setTag(collection);
                downloadLayout.setTag(collection);
                whatsappLayout.setTag(collection);
                tagLayout.setVisibility(View.GONE);
                String strTitle = collection.getThemeCollectionJAXB().getName();
                if (Utils.isNonNullAndNonEmpty(strTitle)) {
                    titleText.setText(strTitle);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
                // Only the default layout assigns descriptionText, so banner rows skip this block.
                if (descriptionText != null) {
                    String strDesc = collection.getThemeCollectionJAXB().getDescription();

                    if (Utils.isNonNullAndNonEmpty(strDesc)) {
                        descriptionText.setText(strDesc);
                        descriptionText.setVisibility(View.VISIBLE);
                    } else {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
                // A count of 0 sets INVISIBLE rather than GONE, so the row keeps the same height
                // whether or not anything was shared.
                if (collection.getThemeCollectionJAXB().getSharedCount() > 0) {
                    shareCountText.setText(collection.getThemeCollectionJAXB().getSharedCount() + " " + context.getString(R.string.shared));
                    shareCountText.setVisibility(View.VISIBLE);
                } else {
                    shareCountText.setVisibility(View.INVISIBLE);
                }
                // Starts from a large sentinel and keeps the lowest per-product amount. For
                // example, product amounts 499 and 350 give 350.0, shown as the int 350 with comma
                // grouping. An empty product list leaves the sentinel itself as the value.
                Double minPrice = 9999999.0;
                for (MiniProduct product : collection.getThemeCollectionJAXB().getProductList()) {
                    minPrice = Math.min(minPrice, Utils.getAmountForProduct(product.getMinSalesPrice(true), product.getPrice()));
                }
                String outputFormat = StringUtils.getFormattedNumberCommaSeparated(minPrice.intValue());
                // Built as HTML so the amount after the starting-price label is shown in bold.
                priceText.setText(Html.fromHtml(baseActivity.getResources().getString(R.string.label_price_starting) + " <b>" + baseActivity.getResources().getString(R.string.rs) + outputFormat + "<b/>"));
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Clears whichever images the subclass assigned and hides the commission text, so nothing
         * from the previous binding remains.
         */
        private void resetImages() {
            try {
                if (bannerImage != null) {
                    // An empty URI makes the view drop its current image.
                    bannerImage.setImageURI("");
                }
                if (bigProductImage != null) {
                    bigProductImage.setImageURI("");
                }
                if (productImage1 != null) {
                    productImage1.setImageURI("");
                }
                if (productImage2 != null) {
                    productImage2.setImageURI("");
                }
                if (commissionText != null) {
                    commissionText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Null in this base class. Each subclass assigns only the ones its layout has, which is
         * why resetImages null-checks each one.
         */
        protected WooplrImageView bannerImage;
        protected WooplrImageView bigProductImage;
        protected WooplrImageView productImage1;
        protected WooplrImageView productImage2;
        protected WooplrTextView descriptionText;

        @Override
        public void onClick(View v) {
            try {
                // The tag was set in bindCollection, so this is the collection of the row that was
                // tapped.
                selectedCollection = (Collection) v.getTag();
                switch (v.getId()) {
                    // Opening details sets clickAction 4, which dispatchPendingShare ignores, so a
                    // late catalogue reply does not trigger a share after this click.
                    case R.id.llRoot:
                        clickAction = 4;
                        if (selectedCollection != null) {

                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            // The collection is passed as JSON produced by the shared parser, so
                            // the details screen must parse it with the same format.
                            intent.putExtra("collection", WooplrJSONParser.getInstance().toJSON(selectedCollection));
                            intent.putExtra("origin", origin);
                            intent.putExtra("card_id", cardId);
                            context.startActivity(intent);

                            // Analytics names the reseller collection's id when one exists,
                            // otherwise the collection's own id. The share branches below use the
                            // same rule.
                            if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                                AnalyticsHelper.logButtonClickEvent("show_details_button_click", selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), null,
                                        cardId, screenName, selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), screenName, baseActivity, null);
                            } else {
                                AnalyticsHelper.logButtonClickEvent("show_details_button_click", selectedCollection.getThemeCollectionJAXB().getId(), null,
                                        cardId, screenName, selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), screenName, baseActivity, null);
                            }
                        }
                        break;
                    case R.id.llShare:
                        clickAction = 1;
                        baseActivity.disableViewTemporary(shareLayout, 1500);
                        // Banner rows pass their banner URL along; rows whose holder never set
                        // imageUrl pass null.
                        pendingCardId = imageUrl;
                        // A collection that already holds a share list skips the fetch and acts at
                        // once.
                        if (Utils.isListNonNullAndNonEmpty(selectedCollection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            dispatchPendingShare();
                        } else {
                            fetchCatalogueOrShare();
                        }
                        if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                            AnalyticsHelper.logButtonClickEvent("share_button_click", selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), null,
                                    cardId, screenName, selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), screenName, baseActivity, null);
                        } else {
                            AnalyticsHelper.logButtonClickEvent("share_button_click", selectedCollection.getThemeCollectionJAXB().getId(), null,
                                    cardId, screenName, selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), screenName, baseActivity, null);
                        }
                        break;
                    case R.id.llDownloadImages:
                        // The download branch logs no analytics event, unlike share and WhatsApp.
                        clickAction = 3;
                        baseActivity.disableViewTemporary(downloadLayout, 1500);
                        pendingCardId = imageUrl;
                        if (Utils.isListNonNullAndNonEmpty(selectedCollection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            dispatchPendingShare();
                        } else {
                            fetchCatalogueOrShare();
                        }
                        break;
                    case R.id.llShareWhatsapp:
                        clickAction = 2;
                        baseActivity.disableViewTemporary(whatsappLayout, 1500);
                        pendingCardId = imageUrl;
                        if (Utils.isListNonNullAndNonEmpty(selectedCollection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            dispatchPendingShare();
                        } else {
                            fetchCatalogueOrShare();
                        }
                        if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                            AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), null,
                                    cardId, screenName, selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), screenName, baseActivity, null);

                        } else {
                            AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", selectedCollection.getThemeCollectionJAXB().getId(), null,
                                    cardId, screenName, selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), screenName, baseActivity, null);

                        }
                        break;
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }

        }

        /**
         * Same permission gate as shareWithPermission, fixed to the download action 3.
         */
        private void shareDownloadWithPermission() {
            try {

                if (baseActivity.hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(3, false);
                } else {
                    // The two flags record that the request came from this adapter and concerned a
                    // collection, not a product.
                    setPermissionAskedFromAdapter(true);
                    setPermissionForProducts(false);
                    Utils.openSharePermissionInfoActivity(baseActivity, screenName, 3, true, fragment);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Only reseller collections are fetched from the catalogue API; the reply goes to
         * collectionHandler, which then dispatches. Other collections dispatch at once with no
         * share list.
         */
        private void fetchCatalogueOrShare() {

            try {
                if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                    baseActivity.showProgress(context.getResources().getString(R.string.retrieving_catalogue));
                    // The maximum number of items to request and the JSON parser both come from
                    // listHelper, so this path needs the constructor that sets it.
                    Utils.callGetCollectionCatalogueApi(baseActivity, collectionHandler, selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), listHelper.getMaxCountForCollectionCatalogue(),
                            listHelper.getWooplrJsonParser());
                } else {
                    dispatchPendingShare();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Maps this holder's last clickAction to a permission-gated action. 1 and 2 share, 3
         * downloads, and 0 or 4 do nothing.
         */
        private void dispatchPendingShare() {
            if (clickAction == 1) {
                shareWithPermission(clickAction);
            } else if (clickAction == 2) {
                shareWithPermission(clickAction);
            } else if (clickAction == 3) {
                shareDownloadWithPermission();
            }
        }

        /**
         * With storage permission the action runs at once on the collection; without it, the
         * permission info screen is opened with the same action code.
         */
        private void shareWithPermission(int clickAction) {
            try {
                if (baseActivity.hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(clickAction, false);
                } else {
                    setPermissionAskedFromAdapter(true);
                    setPermissionForProducts(false);
                    Utils.openSharePermissionInfoActivity(baseActivity, screenName, clickAction, true, fragment);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

    }

    /**
     * Banner variant used for types 4 and 5; its only image is the banner, loaded through a Fresco
     * controller.
     */
    private class BannerCollectionViewHolder extends CollectionViewHolder {

        public BannerCollectionViewHolder(View itemView) {
            super(itemView);
            try {
                bannerImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override
        public void bindCollection(int position, boolean showSimilarTitle) {

            // The base bind runs first, so resetImages has already cleared the banner before the
            // new URI is set.
            super.bindCollection(position, showSimilarTitle);
            try {
                Collection collection = (Collection) items.get(position);
                if (collection.getThemeCollectionJAXB().getBanner_image() != null && Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getBanner_image())) {
                    // The raw banner path is turned into a URL sized for the banner rectangle; an
                    // empty result leaves the banner cleared.
                    String imageUrl = Utils.getTransformedImageUrl(ImageSize.BANNER_RECTANGLE, collection.getThemeCollectionJAXB().getBanner_image(), context);
                    if (Utils.isNonNullAndNonEmpty(imageUrl)) {
                        // Stored on the holder so share clicks can pass it on as pendingCardId.
                        this.imageUrl = imageUrl;
                        // Animated banners start playing automatically once loaded.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(imageUrl)
                                .setAutoPlayAnimations(true)
                                .build();
                        bannerImage.setController(controller);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Default variant used for types 7 and 8. It shows one large and two small product images plus
     * the description and a more-products label.
     */
    private class DefaultCollectionViewHolder extends CollectionViewHolder {
        /**
         * Number of product images this layout has room for; the more-products label appears only
         * when the list holds more than this.
         */
        private int productsShown = 3;
        private WooplrTextView moreCountText;

        public DefaultCollectionViewHolder(View itemView) {
            super(itemView);
            try {
                bigProductImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBig);
                productImage1 = (WooplrImageView) itemView.findViewById(R.id.ivProduct1);
                productImage2 = (WooplrImageView) itemView.findViewById(R.id.ivProduct2);
                descriptionText = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
                moreCountText = (WooplrTextView) itemView.findViewById(R.id.tvMoreProductsCount);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override
        public void bindCollection(int position, boolean showSimilarTitle) {

            super.bindCollection(position, showSimilarTitle);
            try {
                Collection collection = (Collection) items.get(position);
                if (moreCountText != null) {
                    // The label shows only when products exceed the three shown. For example, 5
                    // products give a diff of 2 and the label is visible; exactly 3 give 0 and it
                    // is hidden.
                    int diff = 1;
                    if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList())) {
                        diff = collection.getThemeCollectionJAXB().getProductList().size() - productsShown;
                    }
                    if (diff <= 0) {
                        moreCountText.setVisibility(View.INVISIBLE);
                    } else {
                        moreCountText.setVisibility(View.VISIBLE);
                    }
                }

                if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList())) {
                    // The first product fills the large slot at SEMI_LARGE size; the second and
                    // third fill the small slots at BETWEEN size.
                    WooplrImageLoader.getInstance().displayImage(Utils.getTransformedImageUrl(ImageSize.SEMI_LARGE, collection.getThemeCollectionJAXB().getProductList().get(0).getImage_pid(), context), bigProductImage);
                    WooplrImageLoader.getInstance().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, collection.getThemeCollectionJAXB().getProductList().get(1).getImage_pid(), context), productImage1);
                    WooplrImageLoader.getInstance().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, collection.getThemeCollectionJAXB().getProductList().get(2).getImage_pid(), context), productImage2);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Bound for type 3 rows; it shows a spinner or a status message depending on the footer state.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private View footerView;
        private WooplrProgressBar progressBar;
        private WooplrTextView footerText;

        public FooterViewHolder(View view) {
            super(view);
            footerView = view;
            progressBar = (WooplrProgressBar) view.findViewById(R.id.loading_show_more);
            footerText = (WooplrTextView) view.findViewById(R.id.footer_text);
        }

        /**
         * Takes the state as an argument; onBindViewHolder passes the adapter's footerState.
         */
        public void bindFooterState(FooterState footerState) {
            try {
                if (footerView == null) {
                    return;
                }
                // Everything is hidden first, so each case below turns on only the views it needs.
                hideAllViews();
                switch (footerState) {
                    // Only the spinner is shown while the next page loads.
                    case LOADING_MORE:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.VISIBLE);
                        }
                        footerText.setVisibility(View.GONE);
                        break;

                    // The whole footer collapses to GONE, so the list ends at the last item.
                    case LOADING_FINISHED:
                        if (progressBar != null)
                            progressBar.setVisibility(View.INVISIBLE);
                        footerText.setVisibility(View.INVISIBLE);
                        footerView.setVisibility(View.GONE);
                        break;

                    // The text is set but left INVISIBLE, so the footer takes space without
                    // showing a message.
                    case NOTHING_MORE:
                        if (footerText != null) {
                            footerText.setText(context.getResources().getString(R.string.nothing_more_to_show));
                            footerText.setVisibility(View.INVISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        break;

                    // The error message is shown without the spinner.
                    case ERROR:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        footerText.setText(context.getResources().getString(R.string.error_occurred));
                        footerView.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        break;

                    // Used when there are no items at all; it shows the nothing-to-show message.
                    case NO_RESULT:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        footerText.setText(context.getString(R.string.nothing_to_show));
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Dereferences all three views without null checks; bindFooterState calls it inside its
         * try block.
         */
        public void hideAllViews() {
            progressBar.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
    }

    /**
     * Product card holder. It shows name, price, sale price, bonus and video label, plus a
     * horizontal strip of product images, and routes detail, video, share, WhatsApp and download
     * clicks.
     */
    public class ProductSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Whatever message arrives, this handler re-runs the share permission check when
         * pendingShareType is 1 or 2. For type 3 or 0 it does nothing further.
         */
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {

                    if (msg.what == 1) {
                    } else if (msg.what == 2) {
                        if (msg.obj != null) {
                            String message = msg.obj.toString();
                            if (message != null) {
                                if (message.contains("You have successfully added")) {
                                }
                            }
                        }
                    }

                    if (pendingShareType == 1) {
                        shareWithPermissionCheck(pendingShareType);
                    } else if (pendingShareType == 2) {
                        shareWithPermissionCheck(pendingShareType);

                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        };

        /**
         * Horizontal image strip; setUp gives it a fresh ProductAdapterHorizontal on every bind.
         */
        private RecyclerView bannerList;
        private WooplrTextView titleText;
        private WooplrTextView priceText;
        private WooplrTextView salesPriceText;
        private LinearLayout downloadLayout;
        private LinearLayout whatsappLayout;
        private LinearLayout shareLayout;
        private WooplrTextView commissionText;
        private RelativeLayout discountLayout;
        private WooplrTextView discountText;
        private WooplrTextView setPriceText;
        private WooplrTextView videoText;
        private WooplrImageView thunderImage;
        private LinearLayout bonusLayout;
        private WooplrTextView bonusLabel;
        private LinearLayout rootLayout;

        public ProductSearchViewHolder(View view) {
            super(view);
            titleText = (WooplrTextView) view.findViewById(R.id.tvTitle);
            bannerList = (RecyclerView) view.findViewById(R.id.rvProductBanner);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            bannerList.setLayoutManager(layoutManager);
            // 4dp converted to pixels once per holder and captured by the decoration below.
            int DIST = Utils.convertdpToPixels(4, context);
            bannerList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    parent.getChildLayoutPosition(view);
                    // Only a right offset is set, leaving a gap after every strip item, including
                    // the last one.
                    outRect.set(0, 0, DIST, 0);
                }
            });
            priceText = (WooplrTextView) view.findViewById(R.id.tv_product_price);
            salesPriceText = (WooplrTextView) view.findViewById(R.id.tv_product_sales_price);
            downloadLayout = (LinearLayout) view.findViewById(R.id.llDownloadImages);
            whatsappLayout = (LinearLayout) view.findViewById(R.id.llShareWhatsapp);
            shareLayout = (LinearLayout) view.findViewById(R.id.llShare);
            commissionText = (WooplrTextView) view.findViewById(R.id.tvCommissionAmount);
            discountLayout = (RelativeLayout) view.findViewById(R.id.discountlayout);
            discountText = (WooplrTextView) view.findViewById(R.id.tvdiscountpercentage);
            setPriceText = (WooplrTextView) view.findViewById(R.id.tvSetYourPrice);
            videoText = (WooplrTextView) view.findViewById(R.id.tvProductVideo);

            thunderImage = (WooplrImageView) view.findViewById(R.id.ivThunder);
            bonusLayout = (LinearLayout) view.findViewById(R.id.llBonusLayout);
            bonusLabel = (WooplrTextView) view.findViewById(R.id.tvBonusLabel);
            rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);
            rootLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            bannerList.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            whatsappLayout.setOnClickListener(this);
            setPriceText.setOnClickListener(this);
            videoText.setOnClickListener(this);

            try {
                // A res-scheme URI whose path is the drawable's resource id, which lets the
                // placeholder be set through the image view's URI setter.
                Uri uri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.ic_thunder_placeholder))
                        .build();
                thunderImage.setImageURI(uri);
            } catch (Exception e) {
                WooplrLogger.e(e);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                int position = getAdapterPosition() - 1;
                // Stored adapter-wide so handleFeedCardBottomButtonActions can reach the product
                // after a permission round trip.
                selectedProduct = (MiniProduct) items.get(position);
                switch (v.getId()) {
                    case R.id.llRoot:
                    case R.id.tvSetYourPrice:
                        MiniProduct miniProduct = (MiniProduct) items.get(position);
                        // Both the card root and the set-your-price label open the product screen.
                        // The adapter's context must be an Activity; if it is not, the cast throws
                        // and the catch prints the stack trace.
                        Intent intent = ProductUtils.getProductIntent(miniProduct.getFullProduct(), (Activity) context, screenName, listingSource, cardId);
                        context.startActivity(intent);
                        break;

                    case R.id.tvProductVideo:
                        if (bannerList != null)
                            bannerList.smoothScrollToPosition(selectedProduct.getAllImagePids().length);
                        break;

                    case R.id.llShare:
                        // The share type is recorded before the fragment check, so it changes even
                        // when the rest of the branch is skipped.
                        pendingShareType = 1;
                        // Share and WhatsApp for products act only when the host fragment is a
                        // CollectionsDetailFragment; otherwise the tap does nothing beyond setting
                        // the type.
                        if (fragment != null && fragment instanceof CollectionsDetailFragment) {
                            baseActivity.disableViewTemporary(shareLayout, 1500);
                            shareWithPermissionCheck(pendingShareType);
                            AnalyticsHelper.logButtonClickEvent("share_button_click", listingSource, "" + selectedProduct.getId(), cardId, screenName, selectedProduct.getCategory(), selectedProduct.getSubCategory(), selectedProduct.getSubCategory2(), screenName, context, selectedProduct);

                        }
                        break;

                    case R.id.llDownloadImages:
                        pendingShareType = 3;
                        if (fragment != null && fragment instanceof CollectionsDetailFragment) {
                            baseActivity.disableViewTemporary(downloadLayout, 1500);
                            // Download runs its permission check inline instead of through
                            // shareWithPermissionCheck, with the same outcome: act at once or open
                            // the permission info screen.
                            if (baseActivity.hasStoragePermission()) {
                                handleFeedCardBottomButtonActions(pendingShareType, true);
                            } else {
                                setPermissionAskedFromAdapter(true);
                                // True marks the pending request as a product share, the opposite
                                // of the collection holders' false.
                                setPermissionForProducts(true);
                                Utils.openSharePermissionInfoActivity(baseActivity, screenName, pendingShareType, true, fragment);

                            }
                        }
                        break;
                    case R.id.llShareWhatsapp:
                        pendingShareType = 2;
                        if (fragment != null && fragment instanceof CollectionsDetailFragment) {
                            baseActivity.disableViewTemporary(whatsappLayout, 1500);
                            shareWithPermissionCheck(pendingShareType);
                            AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", listingSource, "" + selectedProduct.getId(), cardId, screenName, selectedProduct.getCategory(), selectedProduct.getSubCategory(), selectedProduct.getSubCategory2(), screenName, context, selectedProduct);

                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Resets the holder first, then fills it from the product at the given list index. Price
         * failures are caught so the rest of the row still shows.
         */
        public void setUp(int position) {
            MiniProduct product = (MiniProduct) items.get(position);
            resetHolder();
            // The tag and lastBoundPosition both record the list index, which equals the adapter
            // position because there is no header offset.
            itemView.setTag(position);
            lastBoundPosition = position;
            // Taps inside the strip open the product stored in the tapped view's tag, with the
            // same screen, listing source and card id as the main card.
            ProductAdapterHorizontal adapterHorizontal = new ProductAdapterHorizontal(context, screenName, product, listingSource, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiniProduct product1 = (MiniProduct) v.getTag();
                    context.startActivity(ProductUtils.getProductIntent(product1, (Activity) context, screenName, listingSource, cardId));
                }
            });
            bannerList.setAdapter(adapterHorizontal);
            // Hidden first, so a recycled holder does not keep a previous product's bonus.
            bonusLayout.setVisibility(View.GONE);
            if (product.getOverallDiscountAmount() > 0) {
                bonusLayout.setVisibility(View.VISIBLE);
                // The absolute value is formatted. For example, an overall discount amount of 150
                // is shown as 150 inside the bonus label.
                bonusLabel.setText(Html.fromHtml(context.getString(R.string.pg_bonus_label_1, StringUtils.getFormattedNumberCommaSeparated(Double.valueOf(Math.abs(product.getOverallDiscountAmount()))))));
            }
            if (Utils.shouldShowVideo(product)) {
                videoText.setVisibility(View.VISIBLE);
            } else {
                videoText.setVisibility(View.GONE);
            }
            try {
                // capitalizeFully lowercases each word before capitalizing its first letter. For
                // example, "RED cotton KURTA" becomes "Red Cotton Kurta".
                titleText.setText(WordUtils.capitalizeFully(product.getName()));
                // intValue truncates before formatting. For example, 1299.99 is shown as 1,299
                // after the rupee label.
                priceText.setText(context.getResources().getString(R.string.rs) + " " + StringUtils.getFormattedNumberCommaSeparated(product.getPrice().intValue()));
                // A positive sale price below the list price strikes the list price through and
                // shows the sale price. For example, price 1200 and sale 999 show 1,200 struck and
                // 999 beside it. A sale price of 0 hides the sale text.
                if (product.getMinSalesPrice(true) > 0 && product.getMinSalesPrice(true) < product.getPrice()) {
                    priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    salesPriceText.setVisibility(View.VISIBLE);
                    salesPriceText.setText(context.getResources().getString(R.string.rs) + " " + StringUtils.getFormattedNumberCommaSeparated(product.getMinSalesPrice(true).intValue()));

                } else {
                    salesPriceText.setVisibility(View.GONE);
                }
                product.getAvailable().booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Undoes the per-product styling from the last bind, because holders are reused for other
         * products.
         */
        public void resetHolder() {
            try {
                // Clears only the strike-through bit and keeps the other paint flags.
                priceText.setPaintFlags(priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                // INVISIBLE keeps the sale text's space until setUp decides; setUp sets it to GONE
                // when there is no sale.
                salesPriceText.setVisibility(View.INVISIBLE);
                commissionText.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

    }

    // clickAction: 1 share, 2 WhatsApp share, 3 download images
    public void handleFeedCardBottomButtonActions(int clickAction, boolean isProductCatalogue) {
        // Callers must first set selectedProduct (product path) or selectedCollection (collection
        // path) through a click. A clickAction outside 1 to 3 does nothing.
        switch (clickAction) {
            case 1:
                // The product path passes the full product from selectedProduct and the listing
                // source. The collection path passes selectedCollection and pendingCardId instead.
                if (isProductCatalogue) {
                    Utils.openShareActionOptionsActivity(baseActivity, screenName, clickAction, null, selectedProduct.getProduct(), null, null, screenName, null, null, null, listingSource);
                } else {
                    Utils.openShareActionOptionsActivity(baseActivity, screenName, clickAction, selectedCollection, null, null, null, screenName, null, pendingCardId, null, null);
                }
                break;
            case 2:
                if (isProductCatalogue) {
                    Utils.openWhatsAppShareActivity(baseActivity, screenName, clickAction, null, selectedProduct.getProduct(), null, null, screenName, null, null, null, listingSource);
                } else {
                    Utils.openWhatsAppShareActivity(baseActivity, screenName, clickAction, selectedCollection, null, null, null, screenName, null, pendingCardId, null, null);
                }
                break;

            case 3:
                if (isProductCatalogue) {
                    // The download dialog is shown through the base activity's support fragment
                    // manager with fixed action code 3.
                    Utils.openShareDownloadImagesDialog(null, selectedProduct.getProduct(), baseActivity.getSupportFragmentManager(), null, 3, screenName, null, null, null, null);
                } else {
                    Utils.openShareDownloadImagesDialog(selectedCollection, null, baseActivity.getSupportFragmentManager(), null, 3, screenName, null, pendingCardId, null, null);
                }
                break;
        }
    }

    /**
     * Product-side permission gate used by the share and WhatsApp clicks and by messageHandler.
     * With permission it acts on selectedProduct; without it, it asks through the permission info
     * screen.
     */
    private void shareWithPermissionCheck(int pendingShareType) {
        try {
            if (baseActivity.hasStoragePermission()) {
                handleFeedCardBottomButtonActions(pendingShareType, true);
            } else {
                // With no fragment, neither the flags nor the permission screen are set up, so the
                // action is dropped.
                if (fragment != null) {
                    setPermissionAskedFromAdapter(true);
                    setPermissionForProducts(true);
                    Utils.openSharePermissionInfoActivity(baseActivity, screenName, pendingShareType, true, fragment);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Becomes true once any path in this adapter has opened the permission info screen; nothing
     * here sets it back to false.
     */
    public boolean isPermissionAskedFromAdapter() {
        return permissionAsked;
    }

    public void setPermissionAskedFromAdapter(boolean permission) {
        permissionAsked = permission;
    }

    public boolean isPermissionForProducts() {
        return permissionForProducts;
    }

    public void setPermissionForProducts(boolean permissionForProducts) {
        this.permissionForProducts = permissionForProducts;
    }

    /**
     * Only stored; no method in this adapter reads it.
     */
    public void setBookends(Bookends<CollectionDetailProductAdapter> bookEnds) {
        this.bookends = bookEnds;
    }

    public void setCollName(String collName) {
        this.collName = collName;
    }

    public void setCollType(String collType) {
        this.collType = collType;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this adapter.
     */
    public List<MiniProduct> getRemovedProducts() {
        return removedProducts;
    }
}
