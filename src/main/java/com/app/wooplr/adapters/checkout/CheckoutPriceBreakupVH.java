/*
 * Builds the checkout price breakup card and pushes the resulting total back into CheckoutHelper.
 * setUp inflates one row per line into breakupContainer: wholesale price, shipping and, for cash
 * on delivery only, the seller's earnings. It then shows the helper's formatted total, stores the
 * cart total for the PG or COD breakup on the helper, and updates the checkout button text.
 * createBreakupRow formats each numeric value with the rupee symbol and colours negative amounts
 * green.
 */
package com.app.wooplr.adapters.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.models.ecomm.EcommCart;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CheckoutPriceBreakupVH extends CheckoutBaseVH {

    private WooplrTextView totalPriceText;
    private WooplrTextView totalPriceLabel;
    private WooplrTextView justPayLabel;
    private LinearLayout breakupContainer;
    /**
     * Colours are resolved once in the constructor and reused for every row.
     */
    private int greenColor;
    private int blackColor;

    public CheckoutPriceBreakupVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView, helper);

        breakupContainer = (LinearLayout) itemView.findViewById(R.id.llBreakupContainer);
        totalPriceText = (WooplrTextView) itemView.findViewById(R.id.tvTotalPrice);
        totalPriceLabel = (WooplrTextView) itemView.findViewById(R.id.tvTotalPriceLabel);
        justPayLabel= (WooplrTextView) itemView.findViewById(R.id.tvpgjustpaylabel);
        greenColor = helper.getActivity().getResources().getColor(R.color.green_3);
        blackColor = helper.getActivity().getResources().getColor(R.color.black_light);
    }

    @Override
    public void setUp() {
        super.setUp();
        try {
            // Rows from an earlier bind are removed first; otherwise each rebind would append a
            // second set.
            breakupContainer.removeAllViews();
            EcommCart cart = helper.getCart();

            breakupContainer.addView(createBreakupRow(helper.getActivity().getString(R.string.lbl_wholesale_price),
                    helper.getWholesalePrice() + "", breakupContainer));
            // A zero or negative shipping charge shows the free label instead of a number; that
            // text does not parse in createBreakupRow, so it is shown as it is.
            breakupContainer.addView(createBreakupRow(helper.getActivity().getString(R.string.lbl_shipping_charges),
                    helper.getShippingCharge() > 0 ? helper.getShippingCharge() + "" : helper.getActivity().getString(R.string.lbl_free), breakupContainer));
            if (!helper.isOnlinePayment()) {
                // Earnings appear only for cash on delivery and are forced green through the
                // highlighted flag.
                breakupContainer.addView(createBreakupRow(helper.getActivity().getString(R.string.lbl_my_earnings),helper.getMyEarnings() + "", breakupContainer,true));
            }

            String totalPrice = helper.getTotalPriceFormatted();
            totalPriceText.setText(helper.getRupeesSymbol() + " " + totalPrice);

            // The breakup key follows the payment mode, "PG" for online and "COD" otherwise; if
            // this call throws, the exception is logged and the label updates after it do not run.
            helper.setTotalPrice(cart.getBreakUpForPaymentType(helper.isOnlinePayment() ? "PG" : "COD").getTotalPrice());
            helper.setCheckoutButtonText(totalPrice);

            // Online payment shows the extra just-pay label and the you-pay caption; cash on
            // delivery shows only the total caption.
            if (helper.isOnlinePayment()){
                justPayLabel.setVisibility(View.VISIBLE);
                totalPriceLabel.setText(R.string.you_pay);
            }else{
                justPayLabel.setVisibility(View.GONE);
                totalPriceLabel.setText(R.string.total);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    private View createBreakupRow(String label, String value, ViewGroup parent) {
        return createBreakupRow(label, value, parent, false);

    }

    /**
     * The row is inflated without attaching (false) because setUp adds it to the container itself.
     */
    private View createBreakupRow(String label, String value, ViewGroup parent, boolean isHighlighted) {
        View  view = LayoutInflater.from(helper.getActivity()).
                inflate(R.layout.layout_checkout_price_breakup_row, parent, false);
        try {
            ((WooplrTextView) view.findViewById(R.id.tvLabel)).setText(label);
            try {
                // Values that do not parse as numbers, such as the free label, throw here; the
                // catch logs it, and the raw text is shown in the layout's default colours.
                Double cashValue = Double.parseDouble(value);
                // A value of "-50" becomes "- " plus the symbol, a space and the comma-formatted
                // absolute value, in green on both label and value.
                if (cashValue < 0.0) {
                    ((WooplrTextView) view.findViewById(R.id.tvLabel)).setTextColor(greenColor);
                    ((WooplrTextView) view.findViewById(R.id.tvValue)).setTextColor(greenColor);
                    value = "- " + helper.getRupeesSymbol()
                            + " " + StringUtils.getFormattedNumberCommaSeparated(Double.valueOf(Math.abs(cashValue)));
                } else {
                    ((WooplrTextView) view.findViewById(R.id.tvLabel)).setTextColor(blackColor);
                    ((WooplrTextView) view.findViewById(R.id.tvValue)).setTextColor(blackColor);
                    value = helper.getRupeesSymbol()
                            + " " + StringUtils.getFormattedNumberCommaSeparated(value);
                }

            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            ((WooplrTextView) view.findViewById(R.id.tvValue)).setText(value);

            // Highlighting is applied last so it overrides the black set for a non-negative value.
            if (isHighlighted) {
                ((WooplrTextView) view.findViewById(R.id.tvLabel)).setTextColor(greenColor);
                ((WooplrTextView) view.findViewById(R.id.tvValue)).setTextColor(greenColor);
            }


        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return view;
    }
}
