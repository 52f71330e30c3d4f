/*
 * Base for the product page's RecyclerView row holders: it holds the activity helper that
 * subclasses use to reach the activity, the current product and the page actions, and it offers a
 * text setter that hides empty fields. Each setUp overload only rebinds that helper, so an
 * override must call super first or helper stays stale or null.
 */
package com.app.wooplr.viewtypes.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.TwoSimilarProductWidget;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.WooplrTextView;

public abstract class ProductBaseVH extends RecyclerView.ViewHolder {

    protected ProductDetailsActivityV2.HelperImpl helper;

    /**
     * Leaves helper null until a setUp call supplies it, so holders built this way must not read
     * helper before binding.
     */
    public ProductBaseVH(View itemView) {
        super(itemView);
    }

    public ProductBaseVH(View itemView, ProductDetailsActivityV2.HelperImpl helper) {
        super(itemView);
        this.helper = helper;
    }

    @CallSuper
    public void setUp(EcommProductFullJAXB object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        this.helper = helper;
    }

    @CallSuper
    public void setUp(TwoSimilarProductWidget object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        this.helper = helper;
    }

    @CallSuper
    public void setUp(MiniProduct object, ProductDetailsActivityV2.HelperImpl helper, int itemViewType) {
        this.helper = helper;
    }

    /**
     * Uses INVISIBLE rather than GONE, so an empty field still keeps its space in the row.
     */
    protected void setData(CharSequence data, WooplrTextView txt) {
        if (Utils.isEmpty(data)) {
            txt.setVisibility(View.INVISIBLE);
        } else {
            txt.setText(data);
            txt.setVisibility(View.VISIBLE);
        }
    }
}
