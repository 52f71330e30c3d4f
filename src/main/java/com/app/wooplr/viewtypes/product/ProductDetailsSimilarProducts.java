/*
 * Binds one similar-products row of the product details list. The constructor looks up the child
 * views, sets up click handling and a horizontal carousel, and setUp fills the views from a
 * MiniProduct. setUp also stores products as view tags, and onClick reads those tags back to
 * decide what to share, download or open, so setUp must run before any tap is handled. The helper
 * passed to the constructor and to setUp supplies the activity, origin and reseller or feed card
 * ids used in intents and analytics, and it runs the share actions.
 */
package com.app.wooplr.viewtypes.product;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.activities.SimilarProductsActivity;
import com.app.wooplr.adapters.ProductAdapterHorizontal;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import org.apache.commons.lang3.text.WordUtils;

public class ProductDetailsSimilarProducts extends ProductBaseVH implements View.OnClickListener {

    private WooplrCommonButton viewAllButton;
    private WooplrTextView titleView;
    private RecyclerView productBannerList;
    private WooplrTextView priceView;
    private LinearLayout downloadImagesLayout;
    private LinearLayout shareWhatsappLayout;
    private WooplrTextView salesPriceView;
    private LinearLayout shareLayout;
    private WooplrTextView commissionAmountView;
    private RelativeLayout discountLayout;
    /**
     * Share type of the latest action tapped: 3 for download, 1 for share and 2 for WhatsApp
     * share, set before it is passed to the helper; it stays 0 until the first such tap.
     */
    private int lastShareType = 0;
    private WooplrTextView setYourPriceView;
    private WooplrTextView productVideoView;
    private WooplrImageView thunderImageView;
    private LinearLayout bonusLayout;
    private WooplrTextView bonusLabelView;
    private LinearLayout rootLayout;

    public ProductDetailsSimilarProducts(View itemView, final ProductDetailsActivityV2.HelperImpl
            helper) {
        super(itemView, helper);
        viewAllButton = (WooplrCommonButton) itemView.findViewById(R.id.bt_view_all);
        // Hands the adapter's whole product list to SimilarProductsActivity as a JSON string,
        // along with the current page's product id and origin. The reseller collection id, feed
        // card id and title suffix are added only when non-empty, so otherwise the receiving
        // screen finds those extras absent. Any failure, such as in serialization, is only logged
        // and no screen opens.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String content = helper.jsonParser.listToJSON(helper.getAdapter()
                            .getProductsList(), MiniProduct.class);
                    Intent intent = new Intent(helper.getActivity(), SimilarProductsActivity
                            .class);
                    intent.putExtra("product_list", content);
                    intent.putExtra("productID", String.valueOf(helper.getProduct()
                            .getId()));
                    intent.putExtra("origin", helper.origin);
                    if (Utils.isNonNullAndNonEmpty(helper.getResellerCollectionId())) {
                        intent.putExtra("reseller_coll_id", helper
                                .getResellerCollectionId());
                    }

                    if (Utils.isNonNullAndNonEmpty(helper.getFeedCardId())) {
                        intent.putExtra("card_id", helper.getFeedCardId());
                    }
                    if (Utils.isNonNullAndNonEmpty(helper.similarProductTitleSuffix)) {
                        intent.putExtra("title", helper.similarProductTitleSuffix);
                    }
                    helper.getActivity().startActivity(intent);
                } catch (Exception ex) {
                    WooplrLogger.d(ex);
                }
            }
        });
        titleView = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        productBannerList = (RecyclerView) itemView.findViewById(R.id.rvProductBanner);
        productBannerList.setLayoutManager(new LinearLayoutManager(helper.getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        // Each carousel item gets a right offset of 4dp, converted to pixels for this activity,
        // and no other offset, so the gap follows every item, the last one included.
        final int dividerWidth = Utils.convertdpToPixels(4, helper.getActivity());
        productBannerList.addItemDecoration(new RecyclerView
                .ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, dividerWidth, 0);
            }
        });
        priceView = (WooplrTextView) itemView.findViewById(R.id.tv_product_price);
        salesPriceView = (WooplrTextView) itemView.findViewById(R.id.tv_product_sales_price);
        downloadImagesLayout = (LinearLayout) itemView.findViewById(R.id.llDownloadImages);
        shareWhatsappLayout = (LinearLayout) itemView.findViewById(R.id.llShareWhatsapp);
        shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
        commissionAmountView = (WooplrTextView) itemView.findViewById(R.id.tvCommissionAmount);
        discountLayout = (RelativeLayout) itemView.findViewById(R.id.discountlayout);
        setYourPriceView = (WooplrTextView) itemView.findViewById(R.id.tvSetYourPrice);
        productVideoView = (WooplrTextView) itemView.findViewById(R.id.tvProductVideo);
        thunderImageView = (WooplrImageView) itemView.findViewById(R.id.ivThunder);
        // The placeholder is loaded through a res-scheme URI whose path is the drawable's id; a
        // failure here is only logged, so the holder is still built.
        try {
            thunderImageView.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_thunder_placeholder))
                    .build());
        } catch (Exception exe) {
            WooplrLogger.e(exe);
        }
        bonusLayout = (LinearLayout) itemView.findViewById(R.id.llBonusLayout);
        bonusLabelView = (WooplrTextView) itemView.findViewById(R.id.tvBonusLabel);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);


        // One listener serves all these views, and onClick tells them apart by view id.
        rootLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        productBannerList.setOnClickListener(this);
        downloadImagesLayout.setOnClickListener(this);
        shareWhatsappLayout.setOnClickListener(this);
        setYourPriceView.setOnClickListener(this);
        productVideoView.setOnClickListener(this);
    }

    @Override
    public void setUp(MiniProduct miniProduct, ProductDetailsActivityV2.HelperImpl helper, int
            position) {
        // Every view this method may change is first put back to its default (no strike-through,
        // sales price hidden, view all and bonus hidden), because a reused holder would otherwise
        // keep the previous product's state. All the work sits inside one try, so an exception
        // leaves the remaining views in their reset state and is only logged.
        super.setUp(miniProduct, helper, position);
        try {
            viewAllButton.setVisibility(View.GONE);
            priceView.setPaintFlags(priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            salesPriceView.setVisibility(View.INVISIBLE);
            commissionAmountView.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);

            // The view all button appears only on the adapter's last row.
            if (helper.getAdapter().isLastItem(position)) {
                viewAllButton.setVisibility(View.VISIBLE);
            }

            bonusLayout.setVisibility(View.GONE);
            // The bonus row shows only for a positive overall discount, which is formatted with
            // comma grouping into the HTML string pg_bonus_label_1.
            if (miniProduct.getOverallDiscountAmount() > 0) {
                bonusLayout.setVisibility(View.VISIBLE);
                bonusLabelView.setText(Html.fromHtml(helper.getActivity().getString(R.string
                        .pg_bonus_label_1, StringUtils.getFormattedNumberCommaSeparated(Double.valueOf(Math.abs
                        (miniProduct.getOverallDiscountAmount()))))));
            }

            // These tags carry the data onClick needs: the getFullProduct value for the root and
            // set-your-price views, its mini product for the video link, and the Product for the
            // three share actions.
            itemView.setTag(miniProduct);
            rootLayout.setTag(miniProduct.getFullProduct());
            setYourPriceView.setTag(miniProduct.getFullProduct());
            productVideoView.setTag(miniProduct.getFullProduct().getMiniProduct());
            shareLayout.setTag(miniProduct.getProduct());
            downloadImagesLayout.setTag(miniProduct.getProduct());
            shareWhatsappLayout.setTag(miniProduct.getProduct());

            // A new carousel adapter is built on every bind. Tapping a carousel item reads the
            // MiniProduct from that item's tag and opens its product page with the origin,
            // reseller collection id and feed card id.
            ProductAdapterHorizontal productAdapterHorizontal = new ProductAdapterHorizontal(helper
                    .getActivity(), helper.origin, miniProduct, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiniProduct product = (MiniProduct) v.getTag();
                    helper.getActivity().startActivity(ProductUtils.getProductIntent(product, helper
                            .getActivity(), helper.origin, helper.getResellerCollectionId(), helper
                            .getFeedCardId()));
                }
            });
            productBannerList.setAdapter(productAdapterHorizontal);

            if(Utils.shouldShowVideo(miniProduct)) {
                productVideoView.setVisibility(View.VISIBLE);
            } else {
                productVideoView.setVisibility(View.GONE);
            }
            titleView.setText(WordUtils.capitalizeFully(miniProduct.getName()));
            // The price is truncated to an int before formatting, so a price of 1299.9 is shown
            // from 1299, after the rs string.
            priceView.setText(helper.getActivity().getResources().getString(R.string.rs) + " " +
                    StringUtils.getFormattedNumberCommaSeparated(miniProduct.getPrice().intValue()));
            // A sales price shows only when it is positive and below the list price, and the list
            // price is then struck through. For example, a price of 1000 with a minimum sales
            // price of 800 strikes 1000 and shows 800, while a minimum of 0 or 1000 hides the
            // sales price.
            if (miniProduct.getMinSalesPrice(true) > 0 && miniProduct.getMinSalesPrice(true) <
                    miniProduct.getPrice()) {
                priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                salesPriceView.setVisibility(View.VISIBLE);
                salesPriceView.setText(helper.getActivity().getResources().getString(R.string.rs)
                        + " " + StringUtils.getFormattedNumberCommaSeparated((miniProduct
                        .getMinSalesPrice(true).intValue())));
            } else {
                salesPriceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case casts the tag set in setUp. A tag of another type throws a
            // ClassCastException, which the catch below prints, and the tap then does nothing
            // further.
            switch (v.getId()) {
                case R.id.llDownloadImages:
                    lastShareType = 3;
                    // The tapped product is stored on the helper before the permission check, so
                    // it is set on both paths.
                    helper.lastClickedProduct = (Product) v.getTag();
                    helper.getActivity().disableViewTemporary(downloadImagesLayout, 1500);
                    // With storage permission the download runs at once. Otherwise the helper is
                    // flagged that the adapter asked for permission, and the permission info
                    // screen opens with the same share type.
                    if (helper.getActivity().hasStoragePermission()) {
                        helper.handleFeedCardBottomButtonActions(lastShareType, (Product) v.getTag
                                ());
                    } else {
                        helper.isPermissionAskedFromAdapter = true;
                        Utils.openSharePermissionInfoActivity(helper.getActivity(), helper
                                .origin, lastShareType, false, null);
                    }
                    break;

                case R.id.llShare:
                    lastShareType = 1;
                    helper.lastClickedProduct = (Product) v.getTag();
                    helper.getActivity().disableViewTemporary(shareLayout, 1500);
                    helper.openShareScreenV2(lastShareType, (Product) v.getTag(), true);
                    // The analytics event logs the page's own product from helper.getProduct(),
                    // not the tapped similar product. The page label is seller_product_page when
                    // Global reports an influencer and pdp otherwise.
                    AnalyticsHelper.logButtonClickEvent("share_button_click", helper
                            .getResellerCollectionId(), helper.getProduct().getId() + "",
                            helper.getFeedCardId(), Global.getInstance().isInfluencer() ?
                                    "seller_product_page" : "pdp",
                            helper.getProduct().getCategory(),
                            helper.getProduct().getSubCategory(), helper.getProduct().getSubCategory2(),
                            helper.origin, helper.getActivity(), helper.getProduct());
                    break;

                case R.id.llShareWhatsapp:
                    // This follows the same flow as plain share, but with share type 2 and its own
                    // analytics event name.
                    lastShareType = 2;
                    helper.lastClickedProduct = (Product) v.getTag();
                    helper.getActivity().disableViewTemporary(shareWhatsappLayout, 1500);
                    helper.openShareScreenV2(lastShareType, (Product) v.getTag(), true);
                    AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", helper
                            .getResellerCollectionId(), helper.getProduct().getId() + "",
                            helper.getFeedCardId(), Global.getInstance().isInfluencer() ?
                                    "seller_product_page" : "pdp",
                            helper.getProduct().getCategory(),
                            helper.getProduct().getSubCategory(), helper.getProduct().getSubCategory2(),
                            helper.origin, helper.getActivity(), helper.getProduct());
                    break;

                case R.id.llRoot:
                case R.id.tvSetYourPrice:
                    // Both the row and the set-your-price label open the product held in their
                    // tag.
                    helper.launchProductIntent((MiniProduct) v.getTag());
                    break;

                case R.id.tvProductVideo:
                    // The video is placed after all product images
                    if (productBannerList != null) {
                        // The scroll target is the count of image ids, which is the index just
                        // after the last image; with 5 images it scrolls to position 5.
                        productBannerList.smoothScrollToPosition(((MiniProduct) v.getTag())
                                .getAllImagePids().length);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
