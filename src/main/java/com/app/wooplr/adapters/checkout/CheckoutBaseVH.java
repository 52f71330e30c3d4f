/*
 * Base holder for checkout list rows: it keeps the shared CheckoutHelper for subclasses, and its
 * setUp and setUpFooter are empty defaults that each row type overrides as needed.
 */
package com.app.wooplr.adapters.checkout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.enums.FooterState;

public class CheckoutBaseVH extends RecyclerView.ViewHolder {

    protected CheckoutActivity.CheckoutHelper helper;

    public CheckoutBaseVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView);
        this.helper = helper;
    }

    public void setUp() {
    }

    public void setUpFooter(FooterState footerState) {
    }

}
