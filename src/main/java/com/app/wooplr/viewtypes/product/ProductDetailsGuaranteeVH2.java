/*
 * View holder for the guarantee section; it looks up no views, and its setUp only passes the
 * product, helper and position to ProductBaseVH.
 */
package com.app.wooplr.viewtypes.product;

import android.view.View;

import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;

public class ProductDetailsGuaranteeVH2 extends ProductBaseVH {
    /**
     * Constructor
     */
    public ProductDetailsGuaranteeVH2(View v) {
        super(v);
    }

    /**
     * Set up the viewType.
     */
    @Override
    public void setUp(EcommProductFullJAXB mProductJAXB, ProductDetailsActivityV2.HelperImpl helper, int position) {
        super.setUp(mProductJAXB, helper, position);
    }
}
