/*
 * Shows the chosen delivery address in the checkout list, reading it from CheckoutHelper each time
 * the row is bound. The change link opens no address screen itself. Instead it finishes the
 * checkout activity with RESULT_OK, carrying the current SKU id and social seller price, so
 * whatever started checkout receives those values in its result.
 */
package com.app.wooplr.adapters.checkout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CheckoutDeliveryAddressVH extends CheckoutBaseVH {

    private WooplrTextView nameText;
    private WooplrTextView mobileText;
    private WooplrTextView addressText;
    private WooplrTextView changeAddressText;

    public CheckoutDeliveryAddressVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView, helper);
        nameText = (WooplrTextView) itemView.findViewById(R.id.tvName);
        mobileText = (WooplrTextView) itemView.findViewById(R.id.tvMobile);
        addressText = (WooplrTextView) itemView.findViewById(R.id.tvAddress);
        changeAddressText = (WooplrTextView) itemView.findViewById(R.id.tvChangeAddress);

        changeAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result carries sku_id and social_seller_price back to the calling
                    // activity, so the caller gets the item and price in use here.
                    Intent intent = new Intent();
                    intent.putExtra("sku_id", helper.getSkuId());
                    intent.putExtra("social_seller_price", helper.getSocialSellerPrice());
                    helper.getActivity().setResult(Activity.RESULT_OK, intent);
                    helper.getActivity().finish();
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

            // Fields are cleared first so a reused holder never keeps an earlier address if
            // reading the new one throws, for example when getAddress returns null.
            nameText.setText("");
            mobileText.setText("");
            addressText.setText("");

            EcommAddress address = helper.getAddress();

            nameText.setText(Utils.isNonNullAndNonEmpty(address.getName())? address.getName():"");
            // Phone numbers get a fixed +91 prefix; an empty phone shows nothing.
            mobileText.setText(Utils.isNonNullAndNonEmpty(address.getPhone())? "+91 " + address.getPhone():"");

            // Present parts are joined in the order address1, address2, landmark, city, province,
            // then " - " and the zip; address1 "A-1 Street", city "Town" and zip "123456" give
            // "A-1 Street, Town - 123456".
            StringBuilder addressBuilder = new StringBuilder();
            if (Utils.isNonNullAndNonEmpty(address.getAddress1())) {
                addressBuilder.append(address.getAddress1());
            }
            if (Utils.isNonNullAndNonEmpty(address.getAddress2())) {
                addressBuilder.append(", " +address.getAddress2());
            }
            if (Utils.isNonNullAndNonEmpty(address.getLandmark())) {
                addressBuilder.append(", " +address.getLandmark());
            }
            if (Utils.isNonNullAndNonEmpty(address.getCity())) {
                addressBuilder.append(", " +address.getCity());
            }
            if (Utils.isNonNullAndNonEmpty(address.getProvince())) {
                addressBuilder.append(", " +address.getProvince());
            }
            if (Utils.isNonNullAndNonEmpty(address.getZip())) {
                addressBuilder.append(" - " +address.getZip());
            }

            addressText.setText(addressBuilder.toString().trim());

            // The bound address is kept on the change link as its tag.
            changeAddressText.setTag(address);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
