/*
 * Common holder for address list rows. It keeps the fragment's helper and offers empty
 * setUpAddressList and setUpFooter hooks, so either row kind can be bound through this base type.
 */
package com.app.wooplr.adapters.address;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.AddressListFragment;
import com.app.wooplr.models.ecomm.EcommAddress;

public class AddressListBaseVH extends RecyclerView.ViewHolder {


    protected AddressListFragment.AddressListHelper helper;

    public AddressListBaseVH(AddressListFragment.AddressListHelper helper, final View view) {
        super(view);
        this.helper = helper;
    }

    public void setUpAddressList(EcommAddress address, int position) {
    }


    public void setUpFooter(FooterState footerState) {
    }
}
