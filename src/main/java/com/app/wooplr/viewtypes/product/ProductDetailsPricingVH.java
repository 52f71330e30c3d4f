/*
 * Shows the reseller price breakdown: retail price, sale price, shipping, price to customer,
 * earnings and total. Each amount is the rupee label followed by a comma-grouped whole number.
 * setUp finds the effective product price, works out earnings from the helper's seller price and
 * writes that figure back to the helper with setMyEarnings. Tapping the price-to-customer row is
 * handled by the helper; tapping the total copies it to the clipboard.
 */
package com.app.wooplr.viewtypes.product;

import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.Locale;

public class ProductDetailsPricingVH extends ProductBaseVH implements View.OnClickListener {

    private WooplrTextView price;
    private WooplrTextView wholesalePrice;
    private WooplrTextView shippingCharges;
    private WooplrTextView total;
    private WooplrTextView priceToCustomer;
    private WooplrTextView earnings;
    private RelativeLayout priceToCustomerContainer;


    /**
     * Constructor
     */
    public ProductDetailsPricingVH(View v) {
        super(v);

        price = (WooplrTextView) v.findViewById(R.id.tvPrice);
        wholesalePrice = (WooplrTextView) v.findViewById(R.id.tvWholesalePrice);
        shippingCharges = (WooplrTextView) v.findViewById(R.id.tvShippingCharges);
        total = (WooplrTextView) v.findViewById(R.id.tvTotal);
        priceToCustomer = (WooplrTextView) v.findViewById(R.id.tvPriceToCustomer);
        earnings = (WooplrTextView) v.findViewById(R.id.tvEarnings);
        priceToCustomerContainer = (RelativeLayout) v.findViewById(R.id.rlPriceToCustomerContainer);
        priceToCustomerContainer.setOnClickListener(this);
        total.setOnClickListener(this);
    }

    /**
     * Set up the viewType.
     */
    @Override
    public void setUp(EcommProductFullJAXB mProductJAXB, ProductDetailsActivityV2.HelperImpl helper, int position) {
        super.setUp(mProductJAXB, helper, position);

        try {
            // The retail price is cut to an int before formatting; Locale.ENGLISH fixes the "%s
            // %s" layout whatever the device locale.
            setData(String.format(Locale.ENGLISH, "%s %s", helper.getActivity().getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(mProductJAXB.getRetailPrice().intValue())
            ), price);
            int actualPrice;
            // The sale price counts only when it is above zero and below retail; then retail is
            // struck through and the sale price becomes the effective price. With retail 999 and
            // sale 799, actualPrice is 799; with a sale price of 0 or 1099 it stays 999.
            if (mProductJAXB.getMinSalesPrice(true) > 0 && mProductJAXB.getMinSalesPrice(true) < mProductJAXB.getRetailPrice()) {
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                wholesalePrice.setVisibility(View.VISIBLE);
                actualPrice = mProductJAXB.getMinSalesPrice(true).intValue();
                setData(String.format(Locale.ENGLISH, "%s %s", helper.getActivity().getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(mProductJAXB.getMinSalesPrice(true).intValue())
                ), wholesalePrice);
            } else {

                actualPrice = mProductJAXB.getRetailPrice().intValue();
                wholesalePrice.setVisibility(View.GONE);

            }

            // Shipping above zero shows as "+" plus the amount; zero or less shows the free label.
            setData(helper.getShippingCharges()>0?String.format(Locale.ENGLISH, "+%s %s", helper.getActivity().getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(helper.getShippingCharges())
            ):helper.getActivity().getString(R.string.lbl_free), shippingCharges);

            // With a seller price of 1200, actualPrice 799 and shipping 50, earnings are 401 and
            // the total is 1250; a seller price below actualPrice gives negative earnings.
            int priceToCustomerVar = helper.getSellerPrice();
            int earningsVar = priceToCustomerVar - actualPrice;
            int totalPrice = helper.getShippingCharges() + priceToCustomerVar;

            helper.setMyEarnings(earningsVar);

            setData(String.format(Locale.ENGLISH, "%s %s", helper.getActivity().getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(priceToCustomerVar)
            ), priceToCustomer);

            setData(String.format(Locale.ENGLISH, "%s %s", helper.getActivity().getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(earningsVar)
            ), earnings);

            setData(String.format(Locale.ENGLISH, "%s %s", helper.getActivity().getString(R.string.rs), StringUtils.getFormattedNumberCommaSeparated(totalPrice)), total);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPriceToCustomerContainer:
                helper.handleSetPriceToCustomerClick();
                break;
            case R.id.tvTotal:

                // The text is trimmed before copying, and the toast appears only when the copy
                // reports success.
                if (Utils.copyTextToClipboard(total.getText().toString().trim(), "Price to customer", helper.getActivity())) {
                    helper.getActivity().showShortToast(total.getText().toString().trim() + " " + helper.getActivity().getString(R.string.lbl_is_copied_to_clipboard));
                }
                break;
        }
    }
}
