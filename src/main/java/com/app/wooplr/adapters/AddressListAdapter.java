/*
 * Backs a RecyclerView of saved addresses that can be narrowed by a name search, with one
 * loading-state footer always as the last row. addAddresses appends each page to both a master
 * list and the displayed list, and filterData rebuilds the displayed list from the master list.
 * Positions below the displayed size are address rows and the next position is the footer, which
 * setFooterState redraws. Both view holder types receive the same helper from the fragment.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.address.AddressListBaseVH;
import com.app.wooplr.adapters.address.AddressListFooterVH;
import com.app.wooplr.adapters.address.AddressListVH;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.AddressListFragment;
import com.app.wooplr.models.ecomm.EcommAddress;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListBaseVH> {
    private AddressListFragment.AddressListHelper helper;
    private FooterState footerState = FooterState.LOADING_FINISHED;
    /**
     * allAddresses keeps every address loaded so far; filteredAddresses is what the list shows and
     * the list that row positions index into.
     */
    private List<EcommAddress> allAddresses;
    private List<EcommAddress> filteredAddresses;

    public AddressListAdapter(AddressListFragment.AddressListHelper helper) {
        this.helper = helper;
        allAddresses = new ArrayList<>();
        filteredAddresses = new ArrayList<>();
    }

    // View type 2 is an address row, 3 is the footer
    @NonNull
    @Override
    public AddressListBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 2) {
            return new AddressListVH(helper, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false));
        } else {
            return new AddressListFooterVH(helper, LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more_auto, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AddressListBaseVH holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 2) {
            // The view type check guarantees position is below filteredAddresses.size(), so this
            // get stays in range.
            holder.setUpAddressList(filteredAddresses.get(position), position);
        } else {
            holder.setUpFooter(footerState);
        }
    }

    @Override
    public int getItemCount() {
        // The footer row is counted even when there are no addresses, so an empty list still shows
        // one footer row.
        return filteredAddresses.size() + getFooterCount();
    }

    public int getFooterCount() {
        return 1;
    }

    public int getMainListCount() {
        return filteredAddresses.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getMainListCount()) {
            return 2;
        } else {

            return 3;
        }
    }

    public void setFooterState(FooterState footerState) {
        try {
            if (footerState != null) {
                this.footerState = footerState;
            }
            switch (footerState) {

                case NO_RESULT:
                case ERROR:
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                    // The footer is always the last row: with 3 shown addresses the count is 4 and
                    // row 3 is redrawn.
                    notifyItemChanged(getItemCount() - 1);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void addAddresses(List<EcommAddress> list) {
        try {
            if (Utils.isListNonNullAndNonEmpty(list)) {
                allAddresses.addAll(list);
                // New items go into the displayed list as they are, even while a search text is
                // applied, until filterData runs again.
                filteredAddresses.addAll(list);
                footerState = FooterState.LOADING_FINISHED;
                notifyDataSetChanged();
            } else {
                // A null or empty page leaves both lists unchanged and only switches the footer to
                // NO_RESULT.
                setFooterState(FooterState.NO_RESULT);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Both getters return the live lists, so callers see, and can change, the adapter's own data.
     */
    public List<EcommAddress> getAddressList() {
        return allAddresses;
    }
    public List<EcommAddress> getAddressListForSearch() {
        return filteredAddresses;
    }
    public void filterData(String text) {
		// A null text leaves the displayed list as it was; blank text restores the full list.
		if (text == null) return;
		try{ 
        filteredAddresses.clear();
        if (text.trim().isEmpty()) {
            filteredAddresses.addAll(allAddresses);
        } else {
            // Matching is a case-insensitive substring test on the name: "HO" finds "Home" and
            // "Hostel". The text is not trimmed, so a leading space must match too: " ho" does not
            // find "Home".
            text = text.toLowerCase();
            for (EcommAddress item : allAddresses) {
                if (item.getName().toLowerCase().contains(text)) {
                    filteredAddresses.add(item);
                }
            }
        }
        notifyDataSetChanged();
    } catch (Exception e) {
        WooplrLogger.d(e);
    }
	}
}
