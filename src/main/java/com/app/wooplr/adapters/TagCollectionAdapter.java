/*
 * Shows theme collections as RecyclerView cards, each drawn as a banner card when the collection
 * has a banner image or as a three-image product grid otherwise, followed by one footer row that
 * reflects the loading state. Callers feed data through addCollections, which skips ids already
 * seen, and update the footer through setFooterState. Tapping a card opens the collection detail
 * screen, or starts a share, a WhatsApp share or an image download. The tapped collection and its
 * image URL are kept on the adapter, so handleFeedCardBottomButtonActions can act on them after
 * any catalogue fetch or permission check. When share data is missing and the collection has a
 * reseller collection, the catalogue is fetched, and the holder's Handler resumes the action once
 * the reply arrives.
 */
package com.app.wooplr.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.TagCollectionListActivity;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Positions map as collection rows first, with no header since getHeaderCount is 0, then exactly
 * one footer; with 3 collections there are 4 items and position 3 is the footer.
 */
public class TagCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private WooplrBaseActivity activity;
    private String origin;
    /**
     * Backing list in display order; an index here equals the adapter position because there is no
     * header.
     */
    private List<Collection> collections;
    private FooterState footerState = FooterState.LOADING_FINISHED;
    /**
     * Ids of every collection accepted by addCollections, used to drop duplicates across batches;
     * nothing in this class removes entries.
     */
    private Set<Long> collectionIds;
    /**
     * Collection of the most recently tapped card, shared by all holders; onClick sets it, and the
     * share, download and handler paths read it, so a later tap on another card replaces it.
     */
    private Collection selectedCollection;
    /**
     * Image URL taken from the tapped holder at tap time and passed on to the share and download
     * screens.
     */
    private String selectedImageUrl;
    /**
     * Supplies the JSON parser, card id, origin, catalogue size limit and activity that the
     * holders and analytics calls use.
     */
    private TagCollectionListActivity.TagCollectionsListHelper listHelper;

    /**
     * The activity is used for starting screens, progress, permissions and strings. The origin
     * goes only into the detail screen intent; analytics and share screens take their origin from
     * the helper.
     */
    public TagCollectionAdapter(WooplrBaseActivity activity, String origin, TagCollectionListActivity.TagCollectionsListHelper tagCollectionsListHelper) {
        this.activity = activity;
        this.origin = origin;
        collections = new ArrayList<>();
        collectionIds = new HashSet<>();
        listHelper = tagCollectionsListHelper;
    }

    // View types: 2 = grid, 3 = footer, 4 = banner
    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 2, 3 and 4 come from getItemViewType; any other value leaves the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                viewHolder = new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_collection_grid, parent, false));
                break;
            case 4:
                viewHolder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_collection_banner, parent, false));
                break;
            case 3:
                viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more_auto, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type instead of inspecting the holder class, so each cast below matches
        // what onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                // Subtracting the header count turns an adapter position into a list index; with
                // no header the two numbers are equal.
                int index = position - getHeaderCount();
                gridViewHolder.bind(collections.get(index), index);
                break;
            case 4:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                int index1 = position - getHeaderCount();
                bannerViewHolder.bind(collections.get(index1), index1);
                break;
            case 3:
                ((FooterViewHolder) holder).bind(footerState);
                break;
            default:
                break;
        }
    }

    @Override public int getItemViewType(int position) {
        // Every position before the final footer row is a collection.
        if (position < getItemCount() - getFooterCount()) {
            boolean isBanner = false;
            try {
                // A card is a banner only when its theme collection has a non-empty banner image;
                // a missing theme collection throws, is logged, and falls back to the grid type.
                isBanner = Utils.isNonNullAndNonEmpty(collections.get(position - getHeaderCount()).getThemeCollectionJAXB().getBanner_image());
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            return isBanner ? 4 : 2;
        } else {
            return 3;
        }
    }

    @Override public int getItemCount() {
        return collections.size() + getHeaderCount() + getFooterCount();
    }

    /**
     * Number of collections only, without the footer row.
     */
    public int getMainListCount() {
        return collections.size();
    }

    /**
     * The footer row is always counted, even with no collections, so an empty adapter still has
     * one item.
     */
    public int getFooterCount() {
        return 1;
    }

    public int getHeaderCount() {
        return 0;
    }

    /**
     * Common card holder: it finds the shared views, fills the title, description, share count and
     * starting price, and routes taps. Subclasses assign the product or banner image fields in
     * their constructors, before bind runs.
     */
    private class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected WooplrTextView descriptionText;
        private WooplrTextView titleText;
        private WooplrTextView commissionAmountText;
        protected WooplrImageView productBigImage;
        protected WooplrImageView productImage1;
        private WooplrTextView priceText;
        private WooplrTextView shareCountText;
        protected WooplrImageView productImage2;
        private LinearLayout rootLayout;
        private LinearLayout shareLayout;
        private LinearLayout downloadImagesLayout;
        private LinearLayout shareWhatsappLayout;
        private LinearLayout tagButtonLayout;
        protected WooplrImageView bannerImage;
        private WooplrImageView thunderImage;
        /**
         * URL handed to share and download; only BannerViewHolder.bind assigns it, so grid cards
         * pass null.
         */
        protected String imageUrl;
        // 1 = share, 2 = WhatsApp share, 3 = download images, 4 = open details
        private int actionType = 0;

        /**
         * Receives the catalogue reply from callGetCollectionCatalogueApi. Because it is built
         * with the no-argument constructor, it is bound to the looper of the thread that creates
         * the holder. Since actionType lives on this holder, a reply resumes the action chosen by
         * this holder's last tap.
         */
        private Handler handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Progress is dismissed first, whatever the reply, because
                    // requestCatalogueOrShare showed it before the request.
                    activity.dismissProgress();
                    // Only a what of 1 with a non-empty body is parsed. The parsed list is cached
                    // on the collection, so a later tap on the same card skips the request.
                    if (msg.what == 1 && msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        selectedCollection.getThemeCollectionJAXB().setProductShareJAXBList(listHelper.getWooplrJsonParser()
                                .fromJSONToList(msg.obj.toString(),
                                        ProductShareJAXB.class));
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                // Runs even when parsing failed or the reply was not a success, so the action
                // still proceeds without a product list; it acts on selectedCollection as it
                // stands when the message arrives.
                performShareAction();
            }
        };

        public CollectionViewHolder(View itemView) {
            super(itemView);
            commissionAmountText = (WooplrTextView) itemView.findViewById(R.id.tvCommissionAmount);
            priceText = (WooplrTextView) itemView.findViewById(R.id.tvWpPrice);
            shareCountText = (WooplrTextView) itemView.findViewById(R.id.tvShareCount);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
            downloadImagesLayout = (LinearLayout) itemView.findViewById(R.id.llDownloadImages);
            shareWhatsappLayout = (LinearLayout) itemView.findViewById(R.id.llShareWhatsapp);
            tagButtonLayout = (LinearLayout) itemView.findViewById(R.id.tag_button);
            thunderImage = (WooplrImageView) itemView.findViewById(R.id.ivThunder);
            try {
                // Loads the placeholder drawable through a res-scheme URI built from its resource
                // id.
                thunderImage.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_thunder_placeholder)).build());
            } catch (Exception e) {
                WooplrLogger.e(e);
            }

            // All four click targets share this holder as their listener; onClick tells them apart
            // by view id.
            rootLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            downloadImagesLayout.setOnClickListener(this);
            shareWhatsappLayout.setOnClickListener(this);

            bannerImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
            titleText = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        }

        public void bind(Collection collection, int position) {
            // A recycled holder may still show the previous card's images, so they are cleared
            // before the new data is applied.
            resetImages();
            try {
                // Each clickable view carries its collection as a tag, which onClick reads back
                // instead of looking up a position.
                rootLayout.setTag(collection);
                shareLayout.setTag(collection);
                downloadImagesLayout.setTag(collection);
                shareWhatsappLayout.setTag(collection);
                tagButtonLayout.setVisibility(View.GONE);
                String title = collection.getThemeCollectionJAXB().getName();
                if (Utils.isNonNullAndNonEmpty(title)) {
                    titleText.setText(title);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
                // Only grid holders assign descriptionText, so banner cards skip this block.
                if (descriptionText != null) {
                    String description = collection.getThemeCollectionJAXB().getDescription();
                    if (Utils.isNonNullAndNonEmpty(description)) {
                        descriptionText.setText(description);
                        descriptionText.setVisibility(View.VISIBLE);
                    } else {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
                if (collection.getThemeCollectionJAXB().getSharedCount() > 0) {
                    shareCountText.setText(collection.getThemeCollectionJAXB().getSharedCount() + " " + activity.getString(R.string.shared));
                    shareCountText.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row's space when nothing was shared.
                    shareCountText.setVisibility(View.INVISIBLE);
                }
                // Starts high so that Math.min lets the first product's amount replace it; for
                // example, amounts 799.0 and 499.5 leave 499.5.
                Double priceAmount = Double.valueOf(9999999);
                for (MiniProduct miniProduct : collection.getThemeCollectionJAXB().getProductList()) {
                    priceAmount = Math.min(priceAmount, Utils.getAmountForProduct(miniProduct.getMinSalesPrice(true), miniProduct.getPrice()));
                }
                // intValue drops any fraction, so 499.5 is formatted as 499.
                String amount = StringUtils.getFormattedNumberCommaSeparated(priceAmount.intValue());
                // Builds HTML so that the currency symbol and amount render bold after the
                // starting-price label.
                priceText.setText(Html.fromHtml(listHelper.getActivity().getResources().getString(R.string.label_price_starting)
                        + " <b>" + listHelper.getActivity().getResources().getString(R.string.rs) + amount + "<b/>"));
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        private void resetImages() {
            try {
                // An empty URI string clears whatever image the view was showing.
                if (bannerImage != null) bannerImage.setImageURI("");
                if (productBigImage != null) productBigImage.setImageURI("");
                if (productImage1 != null) productImage1.setImageURI("");
                if (productImage2 != null) productImage2.setImageURI("");
                if (commissionAmountText != null) commissionAmountText.setVisibility(View.GONE);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override public void onClick(View v) {
            try {
                // Stored on the adapter rather than the holder, because
                // handleFeedCardBottomButtonActions reads it from there.
                selectedCollection = (Collection) v.getTag();
                switch (v.getId()) {
                    case R.id.llRoot:
                        // Recording 4 means that a catalogue reply reaching this holder later
                        // triggers nothing in performShareAction.
                        actionType = 4;
                        if (selectedCollection != null) {
                            Intent intent = new Intent(activity, CollectionDetailActivity.class);
                            // The collection travels to the detail screen as JSON, together with
                            // the origin and the card id from the helper.
                            intent.putExtra("collection", WooplrJSONParser.getInstance().toJSON(selectedCollection));
                            intent.putExtra("origin", origin);
                            intent.putExtra("card_id", listHelper.getCardId());
                            activity.startActivity(intent);

                            // Analytics use the reseller collection id when one exists and the
                            // theme collection id otherwise; the share buttons below repeat the
                            // same choice.
                            if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                                AnalyticsHelper.logButtonClickEvent("show_details_button_click",
                                        selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), null, listHelper.getCardId(), listHelper.getOrigin(),
                                        selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(),
                                        selectedCollection.getThemeCollectionJAXB().getCategory2(), listHelper.getOrigin(), listHelper.getActivity(), null);
                            } else {
                                AnalyticsHelper.logButtonClickEvent("show_details_button_click", selectedCollection.getThemeCollectionJAXB().getId(), null,
                                        listHelper.getCardId(), listHelper.getOrigin(), selectedCollection.getThemeCollectionJAXB().getCategory0(),
                                        selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), listHelper.getOrigin(),
                                        listHelper.getActivity(), null);
                            }
                        }
                        break;
                    case R.id.llShare:
                        actionType = 1;
                        // Disables the button for 1500 ms so that rapid taps do not start several
                        // shares.
                        activity.disableViewTemporary(shareLayout, 1500);
                        selectedImageUrl = imageUrl;
                        // If an earlier catalogue reply cached share data, share at once;
                        // otherwise fetch the data or share without it.
                        if (Utils.isListNonNullAndNonEmpty(selectedCollection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            performShareAction();
                        } else {
                            requestCatalogueOrShare();
                        }
                        if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                            AnalyticsHelper.logButtonClickEvent("share_button_click",
                                    selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), null, listHelper.getCardId(), listHelper.getOrigin(),
                                    selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(),
                                    selectedCollection.getThemeCollectionJAXB().getCategory2(), listHelper.getOrigin(), listHelper.getActivity(), null);
                        } else {
                            AnalyticsHelper.logButtonClickEvent("share_button_click", selectedCollection.getThemeCollectionJAXB().getId(), null,
                                    listHelper.getCardId(), listHelper.getOrigin(), selectedCollection.getThemeCollectionJAXB().getCategory0(),
                                    selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), listHelper.getOrigin(),
                                    listHelper.getActivity(), null);
                        }
                        break;
                    case R.id.llDownloadImages:
                        // Download follows the same cached-or-fetch path but logs no analytics
                        // event.
                        actionType = 3;
                        activity.disableViewTemporary(downloadImagesLayout, 1500);
                        selectedImageUrl = imageUrl;
                        if (Utils.isListNonNullAndNonEmpty(selectedCollection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            performShareAction();
                        } else {
                            requestCatalogueOrShare();
                        }
                        break;
                    case R.id.llShareWhatsapp:
                        actionType = 2;
                        activity.disableViewTemporary(shareWhatsappLayout, 1500);
                        selectedImageUrl = imageUrl;
                        if (Utils.isListNonNullAndNonEmpty(selectedCollection.getThemeCollectionJAXB().getProductShareJAXBList())) {
                            performShareAction();
                        } else {
                            requestCatalogueOrShare();
                        }
                        if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                            AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click",
                                    selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(), null, listHelper.getCardId(), listHelper.getOrigin(),
                                    selectedCollection.getThemeCollectionJAXB().getCategory0(), selectedCollection.getThemeCollectionJAXB().getCategory1(),
                                    selectedCollection.getThemeCollectionJAXB().getCategory2(), listHelper.getOrigin(), listHelper.getActivity(), null);
                        } else {
                            AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", selectedCollection.getThemeCollectionJAXB().getId(), null,
                                    listHelper.getCardId(), listHelper.getOrigin(), selectedCollection.getThemeCollectionJAXB().getCategory0(),
                                    selectedCollection.getThemeCollectionJAXB().getCategory1(), selectedCollection.getThemeCollectionJAXB().getCategory2(), listHelper.getOrigin(),
                                    listHelper.getActivity(), null);
                        }
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Downloading writes images, so storage permission is checked first; without it, the
         * permission info screen opens with action code 3.
         */
        private void downloadImagesAction() {
            try {
                if (activity.hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(3);
                } else {
                    Utils.openSharePermissionInfoActivity(activity, listHelper.getOrigin(), 3, false, null);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        private void requestCatalogueOrShare() {
            try {
                // Only reseller collections have a catalogue to fetch. The request is asynchronous
                // and continues in the handler, so nothing after the call may rely on the product
                // list.
                if (selectedCollection.getThemeCollectionJAXB().getResellerCollection() != null) {
                    activity.showProgress(activity.getResources().getString(R.string.retrieving_catalogue));
                    Utils.callGetCollectionCatalogueApi(activity, handler, selectedCollection.getThemeCollectionJAXB().getResellerCollection().getId(),
                            listHelper.getMaxCountForCollectionCatalogue(), listHelper.getWooplrJsonParser());
                } else {
                    // Without a reseller collection, the action goes ahead with no product share
                    // list.
                    performShareAction();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Maps the holder's actionType to its next step: 1 and 2 need storage permission before
         * sharing, 3 downloads, and 0 or 4 do nothing.
         */
        private void performShareAction() {
            if (actionType == 1) {
                shareWithPermissionCheck(actionType);
            } else if (actionType == 2) {
                shareWithPermissionCheck(actionType);
            } else if (actionType == 3) {
                downloadImagesAction();
            }
        }

        /**
         * The parameter shadows the field but carries the same value, 1 or 2, which is forwarded
         * as the action code to either the share screen or the permission screen.
         */
        private void shareWithPermissionCheck(int actionType) {
            try {
                if (activity.hasStoragePermission()) {
                    handleFeedCardBottomButtonActions(actionType);
                } else {
                    Utils.openSharePermissionInfoActivity(activity, listHelper.getOrigin(), actionType, false, null);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Card showing three product images, one large and two small, plus a more-products text whose
     * visibility depends on the product count.
     */
    private class GridViewHolder extends CollectionViewHolder {
        private WooplrTextView moreProductsCountText;
        /**
         * Number of products the card shows; any products beyond it make the more-products text
         * visible.
         */
        private int maxVisibleProducts = 3;

        public GridViewHolder(View itemView) {
            super(itemView);
            try {
                productBigImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBig);
                productImage1 = (WooplrImageView) itemView.findViewById(R.id.ivProduct1);
                productImage2 = (WooplrImageView) itemView.findViewById(R.id.ivProduct2);
                descriptionText = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
                moreProductsCountText = (WooplrTextView) itemView.findViewById(R.id.tvMoreProductsCount);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override public void bind(Collection collection, int position) {
            super.bind(collection, position);
            try {
                if (moreProductsCountText != null) {
                    int minusValue = maxVisibleProducts;
                    // Five products give 5 - 3 = 2, so the text shows; three give 0, so it hides.
                    // A null or empty list yields 1, so it shows.
                    int count = Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList()) ?
                            (collection.getThemeCollectionJAXB().getProductList().size() - minusValue) : 1;
                    if (count <= 0) {
                        moreProductsCountText.setVisibility(View.INVISIBLE);
                    } else {
                        moreProductsCountText.setVisibility(View.VISIBLE);
                    }
                }

                if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getProductList())) {
                    // The first product fills the large image at SEMI_LARGE size; the second and
                    // third fill the small ones at BETWEEN size.
                    WooplrImageLoader.getInstance().displayImage(Utils.getTransformedImageUrl(ImageSize.SEMI_LARGE,
                            collection.getThemeCollectionJAXB().getProductList().get(0).getImage_pid(), listHelper.getActivity()),
                            productBigImage);
                    WooplrImageLoader.getInstance().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN,
                            collection.getThemeCollectionJAXB().getProductList().get(1).getImage_pid(), listHelper.getActivity()),
                            productImage1);
                    WooplrImageLoader.getInstance().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN,
                            collection.getThemeCollectionJAXB().getProductList().get(2).getImage_pid(), listHelper.getActivity()),
                            productImage2);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Card drawn from the collection's banner image instead of from product images.
     */
    private class BannerViewHolder extends CollectionViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
            try {
                bannerImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override public void bind(Collection collection, int position) {
            super.bind(collection, position);
            try {
                if (collection.getThemeCollectionJAXB().getBanner_image() != null && Utils.isNonNullAndNonEmpty(collection.getThemeCollectionJAXB().getBanner_image())) {
                    // The banner value is turned into a URL sized for BANNER_RECTANGLE; an empty
                    // result leaves the banner as resetImages cleared it.
                    String url = Utils.getTransformedImageUrl(ImageSize.BANNER_RECTANGLE, collection.getThemeCollectionJAXB().getBanner_image(), activity);
                    if (Utils.isNonNullAndNonEmpty(url)) {
                        // Remembered so that share and download taps on this card pass the banner
                        // URL.
                        imageUrl = url;
                        // A Fresco controller with auto-play is used instead of setImageURI, so
                        // animated banners start playing on their own.
                        AbstractDraweeController controller =
                                Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
                        bannerImage.setController(controller);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Opens the screen for an action code, using the adapter's selectedCollection and
     * selectedImageUrl, so a card must have been tapped first. Code 1 opens the share options, 2
     * the WhatsApp share, and 3 the download dialog on the activity's fragment manager; other
     * codes do nothing.
     */
    public void handleFeedCardBottomButtonActions(int action) {
        switch (action) {
            case 1:
                Utils.openShareActionOptionsActivity(activity, listHelper.getOrigin(), action, selectedCollection, null, null, null, listHelper.getOrigin(), null,
                        selectedImageUrl, null, null);
                break;
            case 2:
                Utils.openWhatsAppShareActivity(activity, listHelper.getOrigin(), action, selectedCollection, null, null, null, listHelper.getOrigin(), null,
                        selectedImageUrl, null, null);
                break;
            case 3:
                Utils.openShareDownloadImagesDialog(selectedCollection, null, activity.getSupportFragmentManager(), null, action,
                        listHelper.getOrigin(), null, selectedImageUrl, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Last row of the list, showing a progress bar or a message that depends on the FooterState
     * passed to bind.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private WooplrProgressBar progressBar;
        private WooplrTextView footerText;
        private View footerView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            footerView = itemView;
            progressBar = (WooplrProgressBar) itemView.findViewById(R.id.loading_show_more);
            footerText = (WooplrTextView) itemView.findViewById(R.id.footer_text);
        }

        public void bind(FooterState footerState) {
            try {
                if (footerView == null) return;
                // Every state starts with all three views gone, so only the views that a state
                // sets are shown.
                hideAll();
                switch (footerState) {
                    case NOTHING_MORE:
                        if (footerText != null) {
                            footerText.setText(activity.getResources().getString(R.string.nothing_more_to_show));
                            footerText.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        break;
                    // Loading is done and more may follow, so the whole footer row is hidden.
                    case LOADING_FINISHED:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        footerText.setVisibility(View.INVISIBLE);
                        footerView.setVisibility(View.GONE);
                        break;
                    // The row appears only when the progress bar exists, because the footer view
                    // is made visible inside that check.
                    case LOADING_MORE:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.VISIBLE);
                        }
                        footerText.setVisibility(View.GONE);
                        break;
                    case ERROR:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        footerText.setText(activity.getResources().getString(R.string.error_occurred));
                        footerView.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        break;
                    case NO_RESULT:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        footerText.setText(activity.getString(R.string.nothing_to_show));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

        }

        public void hideAll() {
            // Expects all three views to exist; a missing one throws, and bind catches and logs
            // the exception.
            progressBar.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument keeps the current state. Each listed state refreshes only the footer, which
     * is always the last position; for example, it is position 10 when there are 10 collections.
     */
    public void setFooterState(FooterState footerState) {
        try {
            if (footerState != null) {
                this.footerState = footerState;
            }
            switch (footerState) {
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                case ERROR:
                case NO_RESULT:
                    notifyItemChanged(getItemCount() - 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    public FooterState getFooterState() {
        return footerState;
    }

    /**
     * Appends or prepends a batch, skipping any collection whose id is already in collectionIds,
     * then reports one contiguous inserted range.
     */
    public void addCollections(List<Collection> collections, boolean shouldAddToTop) {
        try {
            if (Utils.isListNonNullAndNonEmpty(collections)) {
                // Taken before adding, so it equals the old collection count and is the position
                // the first appended item will take.
                int firstPosition = getItemCount() - getFooterCount();
                int count = 0;
                for (Collection collection : collections) {
                    // Set.add returns false for an id already seen, so duplicates within the batch
                    // and across batches are skipped. Each id string must parse as a long.
                    if (collectionIds.add(Long.parseLong(collection.getId()))) {
                        if (shouldAddToTop) {
                            // Inserting each item at index 0 reverses the batch order: adding A,
                            // B, C to the top yields C, B, A above the old items.
                            this.collections.add(0, collection);
                        } else {
                            this.collections.add(collection);
                        }
                        count++;
                    }
                }
                // With 4 existing collections and a batch of 3 in which one id repeats, count is
                // 2, and positions 4 and 5 are reported as inserted.
                if (count > 0) {
                    if (shouldAddToTop) {
                        // Prepended items occupy positions from the header count, 0, through count
                        // - 1.
                        notifyItemRangeInserted(getHeaderCount(), count);
                    } else {
                        // A first batch is inserted too: adding 5 collections to an empty adapter
                        // reports positions 0 to 4 as inserted.
                        notifyItemRangeInserted(firstPosition, count);
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
