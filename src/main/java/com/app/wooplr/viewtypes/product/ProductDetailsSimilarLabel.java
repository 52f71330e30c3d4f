/*
 * Sets the heading above similar products from the most specific non-empty category. Later checks
 * overwrite earlier ones, so subCategory2 wins over subCategory, which wins over category. For
 * example, category "women" with subCategory2 "kurtas" gives "More " plus the title-cased
 * "kurtas". The title-cased suffix is also stored in helper.similarProductTitleSuffix. When no
 * category is set, the label uses lbl_more_similar and the helper field is left unchanged.
 */
package com.app.wooplr.viewtypes.product;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class ProductDetailsSimilarLabel extends ProductBaseVH {


    private WooplrTextView similarProductsLabel;

    public ProductDetailsSimilarLabel(View itemView) {
        super(itemView);
        similarProductsLabel = (WooplrTextView) itemView.findViewById(R.id.tvSimilarProductsLabel);
    }

    @Override
    public void setUp(EcommProductFullJAXB mProductJAXB, ProductDetailsActivityV2.HelperImpl helper, int position) {
        super.setUp(mProductJAXB, helper, position);
        try {
            String suffix = null;
            if (Utils.isNonNullAndNonEmpty(mProductJAXB.getCategory())) {
                suffix = mProductJAXB.getCategory();
            }
            if (Utils.isNonNullAndNonEmpty(mProductJAXB.getSubCategory())) {
                suffix = mProductJAXB.getSubCategory();
            }

            if (Utils.isNonNullAndNonEmpty(mProductJAXB.getSubCategory2())) {
                suffix = mProductJAXB.getSubCategory2();
            }

            if (Utils.isNonNullAndNonEmpty(suffix)) {

                helper.similarProductTitleSuffix = StringUtils.makeTitleCase(suffix);
                similarProductsLabel.setText("More " + helper.similarProductTitleSuffix);
            } else {

                similarProductsLabel.setText(helper.getActivity().getString(R.string.lbl_more_similar));
            }

        } catch (Exception e){
            WooplrLogger.d(e);
        }
    }
}
