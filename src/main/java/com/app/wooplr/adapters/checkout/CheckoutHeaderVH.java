/*
 * Header row of the checkout list that shows the payment mode. On each bind it asks CheckoutHelper
 * whether payment is online, then shows either the online label with the card image or the
 * cash-on-delivery label, hiding the other set.
 */
package com.app.wooplr.adapters.checkout;

import android.view.View;
import android.widget.ImageView;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CheckoutHeaderVH extends CheckoutBaseVH {

    private WooplrTextView codText;
    private WooplrTextView onlineText;
    private ImageView onlineCardsImage;

    public CheckoutHeaderVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView, helper);

        codText = (WooplrTextView) itemView.findViewById(R.id.tvCod);
        onlineText = (WooplrTextView) itemView.findViewById(R.id.tvOnline);
        onlineCardsImage = (ImageView) itemView.findViewById(R.id.ivOnlineCards);
    }

    @Override
    public void setUp() {
        super.setUp();
        try{
            // Both branches set every view explicitly, since a recycled holder may still show the
            // other mode.
            if (helper.isOnlinePayment()) {
                onlineText.setVisibility(View.VISIBLE);
                onlineCardsImage.setVisibility(View.VISIBLE);
                codText.setVisibility(View.GONE);
            } else {
                codText.setVisibility(View.VISIBLE);
                onlineText.setVisibility(View.GONE);
                onlineCardsImage.setVisibility(View.GONE);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }


    }
}
