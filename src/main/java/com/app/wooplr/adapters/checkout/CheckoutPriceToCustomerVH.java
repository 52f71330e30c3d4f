/*
 * Tells the seller what the customer pays and what the seller earns, with wording chosen by
 * payment mode. For cash on delivery, the customer amount is the cart's COD breakup total and a
 * sub-label is shown. For online payment, it is the social seller price plus shipping, the
 * sub-label is hidden and the helper updates the discount icon. Texts come from string resources
 * with placeholders and pass through Html.fromHtml, so their markup renders as styling.
 */
package com.app.wooplr.adapters.checkout;

import android.text.Html;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.models.ecomm.EcommCart;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CheckoutPriceToCustomerVH extends CheckoutBaseVH {

    private WooplrTextView earningText;
    private WooplrTextView amountText;
    private WooplrTextView earningSubLabelText;

    public CheckoutPriceToCustomerVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView, helper);
        earningText = (WooplrTextView) itemView.findViewById(R.id.tvEarningContent);
        amountText = (WooplrTextView) itemView.findViewById(R.id.tvAmountContent);
        earningSubLabelText = (WooplrTextView) itemView.findViewById(R.id.tvEarningContentsubLabel);
    }

    @Override
    public void setUp() {
        super.setUp();
        try {


            // Earnings are formatted once and used by both branches.
            String myEarnings = StringUtils.getFormattedNumberCommaSeparated(helper.getMyEarnings());

            if (!helper.isOnlinePayment()) {
                EcommCart myCart = helper.getCart();
                String priceToCustomer = helper.getRupeesSymbol()
                        + StringUtils.getFormattedNumberCommaSeparated(myCart.getBreakUpForPaymentType("COD").getTotalPrice());
                amountText.setText(Html.fromHtml(
                        helper.getActivity().getString(R.string.cod_amount_label, helper.getCustomerFname(), priceToCustomer)));
                earningText.setText(Html.fromHtml(
                        helper.getActivity().getString(R.string.cod_earning_label, myEarnings)));


                earningSubLabelText.setVisibility(View.VISIBLE);

            } else {
                // A social seller price of 499 with 50 shipping gives 549 shown as the customer's
                // amount.
                final double totalSellerPrice = helper.getSocialSellerPrice() + helper.getShippingCharge();
                String priceToCustomer = helper.getRupeesSymbol() + StringUtils.getFormattedNumberCommaSeparated(Double.valueOf(totalSellerPrice));
                // The arguments go price first, then name, the reverse of the COD branch; the
                // order has to match the placeholders in pg_amount_label.
                amountText.setText(Html.fromHtml(
                        helper.getActivity().getString(R.string.pg_amount_label, priceToCustomer, helper.getCustomerFname())));
                earningText.setText(Html.fromHtml(
                        helper.getActivity().getString(R.string.pg_earning_label, myEarnings, priceToCustomer)));

                earningSubLabelText.setVisibility(View.GONE);

                helper.setDiscountIconVisibilityForOnlinePayment();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
