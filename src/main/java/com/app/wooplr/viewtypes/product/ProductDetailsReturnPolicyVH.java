/*
 * Fills the return policy line. When the product has extension data, it shows Global.RETURN_TEXT
 * formatted with the return time, or Global.CANNOT_BE_RETURNED_TEXT when the return time is empty.
 * Without extension data, it clears the text and hides the whole container.
 */
package com.app.wooplr.viewtypes.product;

import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class ProductDetailsReturnPolicyVH extends ProductBaseVH {

    private LinearLayout returnPolicyContainer;
    private WooplrTextView returnText;

    public ProductDetailsReturnPolicyVH(View v) {
        super(v);
        returnPolicyContainer = (LinearLayout) v.findViewById(R.id.ll_return_policy_container);
        returnText = (WooplrTextView) v.findViewById(R.id.tv_product_return_text);
    }

    @Override
    public void setUp(EcommProductFullJAXB mProductJAXB, ProductDetailsActivityV2.HelperImpl helper, int position) {
        super.setUp(mProductJAXB, helper, position);
        try {
            if (mProductJAXB.getExtensionJAXB() != null) {
                if (!Utils.isEmpty(mProductJAXB.getExtensionJAXB().getReturn_time())) {
                    returnText.setText(String.format(Global.RETURN_TEXT, mProductJAXB.getExtensionJAXB().getReturn_time()));
                } else {
                    returnText.setText(Global.CANNOT_BE_RETURNED_TEXT);
                }
            } else {
                returnText.setText("");
                // The container is only hidden here; no branch in this class makes it visible
                // again.
                returnPolicyContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
