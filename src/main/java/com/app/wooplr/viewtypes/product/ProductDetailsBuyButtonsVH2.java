/*
 * Row holding the product page's buy button, which starts disabled and passes taps to the helper's
 * buy handling. On each bind, the enabled state comes from the helper and the label switches
 * between out of stock and place order. The two setBuyButtonEnabled methods let outside code
 * change the state later without rebinding. Errors are only logged.
 */
package com.app.wooplr.viewtypes.product;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class ProductDetailsBuyButtonsVH2 extends ProductBaseVH {

    private WooplrCommonButton buyButton;

    public View tempItemView;

    public ProductDetailsBuyButtonsVH2(View itemView, ProductDetailsActivityV2.HelperImpl helper) {
        super(itemView, helper);
        tempItemView = itemView;

        try {
            buyButton = (WooplrCommonButton) itemView.findViewById(R.id.tvBuy);

            // The button stays disabled until setUp or setBuyButtonEnabled turns it on, so taps
            // before binding are ignored.
            buyButton.setEnabled(false);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time rather than the constructor argument, so a
                    // helper replaced later by setUp is the one that handles the tap.
                    ProductDetailsBuyButtonsVH2.this.helper.handleBuyButtonClick();
                }
            });
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void setUp(EcommProductFullJAXB object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        super.setUp(object, helper, itemViewType);

        try {
            setBuyButtonEnabled(helper.isBottomBuyButtonEnabled());
            // The label reads out of stock only when stock is zero or below and at least one SKU
            // exists; for example, stock 0 with a null or empty SKU list still shows place order.
            if (object.getStock() <= 0 && object.getSkus() != null && object.getSkus().size() > 0) {
                //product out of stock
                buyButton.setText(helper.getActivity().getString(R.string.lbl_out_of_stock));
            } else {
                //product in stock
                buyButton.setText(helper.getActivity().getString(R.string.lbl_place_order));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

	public void setBuyButtonEnabled(boolean enable) {
        try {
            buyButton.setEnabled(enable);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Works like the one-argument form but also overwrites the label that setUp chose.
     */
    public void setBuyButtonEnabled(boolean enable, String buyText) {
        try {
            buyButton.setEnabled(enable);
            buyButton.setText(buyText);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
