/*
 * Row that shows the product's overall discount amount as a currency label followed by a
 * comma-grouped number.
 */
package com.app.wooplr.viewtypes.product;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class ProductBonusVH2 extends ProductBaseVH {

    WooplrTextView bonusView;
    public ProductBonusVH2(View itemView, ProductDetailsActivityV2.HelperImpl helper) {
        super(itemView, helper);
        bonusView = itemView.findViewById(R.id.tvPdpBonus);
    }

    @Override
    public void setUp(EcommProductFullJAXB object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        super.setUp(object, helper, itemViewType);

        try {
            // Any exception while building the text is only logged, and the recycled view keeps
            // whatever text it showed before, which may belong to an earlier bound item.
            bonusView.setText(helper.getActivity().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated(object.getOverallDiscountAmount()));
        } catch (Exception e) {
            WooplrLogger.e(e);
        }
    }
}
