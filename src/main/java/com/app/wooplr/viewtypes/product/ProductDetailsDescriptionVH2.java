/*
 * Binds the product page's title block: the title-cased name, the product code, the comma-joined
 * sizes and the sizing chart link. It also handles taps on the download, share, WhatsApp share,
 * sizes, sizing chart and code views. Binding reads the product passed to setUp, while tap
 * handling reads the current product from the helper, so both must describe the same item. The
 * last share action tapped is kept in shareType, so the message handler can reopen that share
 * screen after a message arrives. Exceptions are caught and logged instead of being passed on.
 */
package com.app.wooplr.viewtypes.product;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.fragments.WooplrWebViewDialogFragment;
import com.app.wooplr.fragments.dialog.ProductSizesListDialogFragment;
import com.app.wooplr.models.Product;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.models.ecomm.EcommProductSKU;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class ProductDetailsDescriptionVH2 extends ProductBaseVH implements View.OnClickListener {

    private WooplrTextView nameView;
    private WooplrTextView sizingChartView;
    private WooplrTextView sizesView;
    private WooplrTextView productCodeView;

    private LinearLayout productCodeLayout;
    private LinearLayout downloadImagesLayout;
    private LinearLayout shareWhatsappLayout;
    private WooplrImageView thunderImageView;
    private LinearLayout shareLayout;

    private boolean enabled = true;
    /**
     * Set only when the bound product has a non-empty code. It is read when the code view is
     * tapped.
     */
    private String productUid;
    /**
     * Last action tapped: 1 share, 2 WhatsApp share, 3 download, 0 before any tap. messageHandler
     * reopens the share screen only for 1 and 2.
     */
    private int shareType;

    /**
     * Fragment tag used when showing the sizing chart dialog.
     */
    public static final String SIZING_CHART = "sizing_chart";

    /**
     * Built without a helper, so helper is null until setUp runs; a tap before binding ends in the
     * exception catch in onClick and is only logged.
     */
    public ProductDetailsDescriptionVH2(View itemView) {
        super(itemView);

        nameView = (WooplrTextView) itemView.findViewById(R.id.tv_product_name);
        sizingChartView = (WooplrTextView) itemView.findViewById(R.id.tv_sizing_chart);
        sizesView = (WooplrTextView) itemView.findViewById(R.id.tvSizes);
        productCodeLayout = (LinearLayout) itemView.findViewById(R.id.llProductCode);
        productCodeView = (WooplrTextView) itemView.findViewById(R.id.tvProductImageCode);
        downloadImagesLayout = (LinearLayout) itemView.findViewById(R.id.llDownloadImages);
        shareLayout = itemView.findViewById(R.id.llShare);
        shareWhatsappLayout = itemView.findViewById(R.id.llShareWhatsapp);
        thunderImageView = itemView.findViewById(R.id.ivThunder);

        try {
            // Points the image view at the placeholder drawable through a res scheme URI whose
            // path is the drawable's resource id.
            thunderImageView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_thunder_placeholder)).build());
        } catch (Exception e) {
            WooplrLogger.e(e);
        }
        // All six tap targets share this holder's onClick, which dispatches on the view id.
        downloadImagesLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareWhatsappLayout.setOnClickListener(this);
        sizingChartView.setOnClickListener(this);
        sizesView.setOnClickListener(this);
        productCodeView.setOnClickListener(this);
	}

    @Override
    public void setUp(EcommProductFullJAXB object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        super.setUp(object, helper, itemViewType);

        try {
            setData(StringUtils.makeTitleCase(object.getName()), nameView);
            // Without a code, the whole code row is hidden with GONE and productUid keeps its
            // previous value, which cannot be tapped while the row is hidden.
            if (Utils.isNonNullAndNonEmpty(object.getUid())) {
                productUid = object.getUid();
                setData(object.getUid(), productCodeView);
                productCodeLayout.setVisibility(View.VISIBLE);
            } else {
                productCodeLayout.setVisibility(View.GONE);
            }

            // Sizes are listed only when available is true, stock is above zero and there is at
            // least one SKU; a null available flag counts as unavailable.
            if (object.getAvailable() != null && object.getAvailable() && (object.getStock() > 0) && Utils.isListNonNullAndNonEmpty(object.getSkus())) {
                //product in stock
                updateSizes(object);
                updateSizingChartVisibility(object);
            } else {
                //product out of stock
                sizesView.setText(helper.getActivity().getString(R.string.lbl_out_of_stock));
                // Drops any drawables left from an earlier in-stock bind, since this view is
                // reused across binds.
                sizesView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sizingChartView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void updateSizes(EcommProductFullJAXB product) {
        try {
            // With exactly one SKU the drawables are cleared; with more they stay as they are,
            // which matches onClick, where the sizes dialog opens only for more than one SKU.
            if (product.getSkus().size() == 1) {
                sizesView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            showSizes(product.getSkus());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void showSizes(List<EcommProductSKU> skus) {
        try {
            if (Utils.isListNonNullAndNonEmpty(skus)) {
                // Collects each non-empty size followed by a comma; a SKU whose size is empty, or
                // whose read throws, is skipped.
                final StringBuilder sizes = new StringBuilder("");
                for (int i = 0; i < skus.size(); i++) {
                    try {
                        if (!Utils.isEmpty(skus.get(i).getSize())) {
                            sizes.append(skus.get(i).getSize()).append(",");
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
                // Drops the trailing comma: sizes S and M build "S,M," and the view shows "S,M".
                // If no size was collected, the empty string is set.
                if (sizes.toString().length() > 1) {
                    sizesView.setText(sizes.toString().substring(0, sizes.toString().length() - 1));
                } else {
                    sizesView.setText(sizes.toString());
                }

                onSizesShown();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void onSizesShown() {
    }

    /**
     * Shows the chart link only for an EcommProductFullJAXB whose extension has a non-empty sizing
     * chart URL; any other Product type, or a missing URL, hides it while keeping its space.
     */
    private void updateSizingChartVisibility(Product product) {
        if (product instanceof EcommProductFullJAXB) {
            EcommProductFullJAXB jaxb = (EcommProductFullJAXB) product;
            if (jaxb.getExtensionJAXB() != null && !Utils.isEmpty(jaxb.getExtensionJAXB().getSizing_chart_url())) {
                sizingChartView.setVisibility(View.VISIBLE);
            } else {
                sizingChartView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        sizingChartView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            // Every tap first writes the helper's return time into the helper's product, whichever
            // view was tapped.
            Product product = helper.getProduct();
            product.setReturnPolicy(helper.getReturnTime());
            switch (v.getId()) {
                case R.id.llDownloadImages:
                    shareType = 3;
                    helper.getActivity().disableViewTemporary(downloadImagesLayout, 1500);
                    // Without storage permission nothing is downloaded here; instead the helper's
                    // adapter flag is cleared and the permission info screen is opened with the
                    // same action code 3.
                    if (helper.getActivity().hasStoragePermission()) {
                        //for product
                        helper.handleFeedCardBottomButtonActions(3, product);
                    } else {
                        helper.isPermissionAskedFromAdapter = false;
                        Utils.openSharePermissionInfoActivity(helper.getActivity(), helper.origin, 3, false, null);
                    }
                    break;
                case R.id.llShare:
                    shareType = 1;
                    helper.getActivity().disableViewTemporary(shareLayout, 1500);
                    helper.openShareScreenV2(shareType, helper.getProduct(), false);

                    // The screen name sent with the event is seller_product_page for influencers
                    // and pdp for everyone else; the WhatsApp case below does the same.
                    AnalyticsHelper.logButtonClickEvent("share_button_click", helper.getResellerCollectionId(),
                            helper.getProduct().getId() + "", helper.getFeedCardId(), Global.getInstance().isInfluencer() ? "seller_product_page" : "pdp",
                            helper.getProduct().getCategory(), helper.getProduct().getSubCategory(), helper.getProduct().getSubCategory2(), helper.origin,
                            helper.getActivity(), helper.getProduct());
                    break;
                case R.id.llShareWhatsapp:
                    shareType = 2;
                    helper.getActivity().disableViewTemporary(shareWhatsappLayout, 1500);
                    helper.openShareScreenV2(shareType, helper.getProduct(), false);

                    AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click", helper.getResellerCollectionId(),
                            helper.getProduct().getId() + "", helper.getFeedCardId(), Global.getInstance().isInfluencer() ? "seller_product_page" : "pdp",
                            helper.getProduct().getCategory(), helper.getProduct().getSubCategory(), helper.getProduct().getSubCategory2(), helper.origin,
                            helper.getActivity(), helper.getProduct());
                    break;
                case R.id.tvSizes:
                    try {
                        // Uses the helper's product, not the bound one. The dialog opens only when
                        // stock is above zero and there are at least two SKUs; otherwise the tap
                        // does nothing.
                        if (helper.getProduct().getStock() > 0 && Utils.isListNonNullAndNonEmpty(helper.getProduct().getSkus()) && helper.getProduct().getSkus().size() > 1)
                            ProductSizesListDialogFragment.newInstance(helper.getProduct().getSkus())
                                    .show(helper.getActivity().
                                            getSupportFragmentManager(), "PRODUCT_SIZES_LIST_POPUP");
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
                case R.id.tv_sizing_chart:
                    openSizingChart();
                    break;
                case R.id.tvProductImageCode:
                    // Copies the code saved by the last setUp, not the code from the helper's
                    // product.
                    Utils.copyTextToClipboard(productUid, "", helper.getActivity());
                    helper.getActivity().showShortToast(helper.getActivity().getString(R.string.lbl_product_link_copied));
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Reads the URL from the helper's product, not the bound item. If the product, its extension
     * or the URL is missing or empty, the tap does nothing and no event is logged.
     */
    private void openSizingChart() {
        String sizingChartUrl = "";
        if (helper.getProduct() != null && helper.getProduct().getExtensionJAXB() != null && !Utils.isEmpty(helper.getProduct().getExtensionJAXB().getSizing_chart_url())) {
            sizingChartUrl = helper.getProduct().getExtensionJAXB().getSizing_chart_url();
        }

        if (!Utils.isEmpty(sizingChartUrl)) {
            AnalyticsHelper.logViewSizeChartEvent(helper.getActivity(), helper.origin, helper.getResellerCollectionId(),
                    helper.getProduct().getId() + "", helper.getFeedCardId(), helper.getProduct());
            WooplrWebViewDialogFragment.newInstance(sizingChartUrl, true).show(helper.getActivity().getSupportFragmentManager(), SIZING_CHART);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * holder. Message what 1 marks the product as added to the store and refreshes the icon; what
     * 2 refreshes the icon only when the message text contains the success phrase.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    if (helper != null) {
                        helper.setProductAddedToMyStore(true);
                        helper.setViewInMyStoreIcon();
                    }
                } else if (msg.what == 2) {
                    if (msg.obj != null && msg.obj.toString() != null && msg.obj.toString().contains("You have successfully added")) {
                        if (helper != null) {
                            helper.setViewInMyStoreIcon();
                        }
                    }
                }
                // reopen the share screen for the last share action
                if (shareType == 1) {
                    helper.openShareScreenV2(shareType, helper.getProduct(), false);
                } else if (shareType == 2) {
                    helper.openShareScreenV2(shareType, helper.getProduct(), false);
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

}
