/*
 * Product row of checkout: binds the first cart item's name, size, image and delivery message, and
 * shows a total of social seller price plus shipping. A change-size link opens size selection with
 * the product and pricing held by CheckoutHelper. The link is shown only when the product has more
 * than one SKU.
 */
package com.app.wooplr.adapters.checkout;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.models.ecomm.EcommCartItem;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CheckoutProductVH extends CheckoutBaseVH {

    private WooplrTextView nameText;
    private WooplrTextView sizeText;
    private WooplrTextView changeSizeText;
    private WooplrTextView priceText;
    private WooplrTextView deliveryTimeText;
    private WooplrImageView productImage;


    public CheckoutProductVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView, helper);
        nameText = (WooplrTextView) itemView.findViewById(R.id.tvProductName);
        sizeText = (WooplrTextView) itemView.findViewById(R.id.tvSize);
        changeSizeText = (WooplrTextView) itemView.findViewById(R.id.tvChangeSize);
        priceText = (WooplrTextView) itemView.findViewById(R.id.tvPrice);
        productImage = (WooplrImageView) itemView.findViewById(R.id.ivProduct);
        deliveryTimeText = (WooplrTextView) itemView.findViewById(R.id.tvDeliveryTime);

        changeSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The social seller price is cast to int, so 499.9 is passed as 499.
                    Utils.openSizeSelectionActivity(helper.getActivity(), "checkout", helper.getProductFullJaxb(), helper.getSkuId(), (int) helper.getSocialSellerPrice(),
                            helper.getMyEarnings(), helper.getProductFullJaxb().getId() + "", helper.getResellerCollectionId(), helper.getCardId());
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });

    }

    @Override
    public void setUp() {
        super.setUp();
        try {

            // Only the first cart product is bound; an empty product list throws, is logged, and
            // leaves the views with whatever they held before.
            EcommCartItem item = helper.getCart().getProducts().get(0);
            nameText.setText(item.getName());
            sizeText.setText(item.getSize());

            // Same sum as the online price to the customer: 499 plus 50 shipping shows 549 after
            // the rupee symbol.
            final double totalSellerPrice = helper.getSocialSellerPrice() + helper.getShippingCharge();
            priceText.setText(helper.getRupeesSymbol() + " " +
                    StringUtils.getFormattedNumberCommaSeparated(Double.valueOf(totalSellerPrice)));

            // Only the first image id is used; an empty array throws before anything loads, and
            // the exception is logged.
            if (Utils.isNonNullAndNonEmpty(item.getImage_pid()[0])) {
                WooplrImageLoader.getInstance().displayImage(Utils.getTransformedProductImageUrl(item.getImage_pid()[0],
                                item.getId(), item.getStoreId(), helper.getActivity()),
                        productImage);
            } else {
                // Clearing the URI stops a recycled row from keeping another product's image.
                productImage.setImageURI("");
            }

            // INVISIBLE keeps the link's space for a single SKU; with a null or empty SKU list,
            // the visibility from the layout or an earlier bind stays.
            if (Utils.isListNonNullAndNonEmpty(helper.getProductFullJaxb().getSkus())) {
                if (helper.getProductFullJaxb().getSkus().size() > 1) {
                    changeSizeText.setVisibility(View.VISIBLE);
                } else {
                    changeSizeText.setVisibility(View.INVISIBLE);
                }
            }

            deliveryTimeText.setText(helper.getDeliveryTimeMsg());


        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
