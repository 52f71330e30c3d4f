/*
 * Drives the checkout screen's RecyclerView from an ordered list of integer row codes, where a
 * row's index in that list is its adapter position. addAllLayoutsIfNotAdded fills the list once.
 * getItemViewType reads the code back for each position, and onCreateViewHolder turns that code
 * into the matching checkout view holder, each given the shared CheckoutHelper. Binding calls the
 * holder's setUp, except for the FOOTER code, which gets the stored footer state. setFooterState
 * records a new state and refreshes the last position.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.adapters.checkout.CheckoutBaseVH;
import com.app.wooplr.adapters.checkout.CheckoutDeliveryAddressVH;
import com.app.wooplr.adapters.checkout.CheckoutFooterVH;
import com.app.wooplr.adapters.checkout.CheckoutHeaderVH;
import com.app.wooplr.adapters.checkout.CheckoutPriceBreakupVH;
import com.app.wooplr.adapters.checkout.CheckoutPriceToCustomerVH;
import com.app.wooplr.adapters.checkout.CheckoutProductVH;
import com.app.wooplr.enums.FooterState;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutBaseVH> {

    /**
     * These codes are used both as RecyclerView view types and as the entries of layouts, so they
     * must stay distinct: getItemViewType returns them unchanged and onCreateViewHolder switches
     * on them.
     */
    public static final int HEADER = 1;
    public static final int PRICE_TO_CUSTOMER = 2;
    public static final int PRICE_BREAKUP = 3;
    public static final int DELIVERY_ADDRESS = 4;
    public static final int PRODUCT = 5;
    public static final int FOOTER_DELIVERY_TIME_COD = 6;
    public static final int FOOTER = 7;
    /**
     * Ordered row codes, one per visible row; the index of a code here is the adapter position of
     * that row.
     */
    private ArrayList<Integer> layouts = new ArrayList<>();
    private FooterState footerState = FooterState.LOADING_FINISHED;
    private CheckoutActivity.CheckoutHelper helper;

    public CheckoutAdapter(CheckoutActivity.CheckoutHelper helper) {
        this.helper = helper;
    }

    /**
     * Adds rows only while the list is empty, so repeated calls never duplicate them. The call
     * order fixes screen order, e.g. HEADER at position 0 and PRODUCT at 4. No notify call is made
     * here, so the caller must refresh the adapter afterwards.
     */
    public void addAllLayoutsIfNotAdded() {
        try {
            if (layouts.size() == 0) {
                addLayout(HEADER);
                addLayout(PRICE_TO_CUSTOMER);
                addLayout(PRICE_BREAKUP);
                addLayout(DELIVERY_ADDRESS);
                addLayout(PRODUCT);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Skips a code that is already present, so each row type appears at most once.
     */
    private void addLayout(int LAYOUT_CODE) {
        if (!layouts.contains(LAYOUT_CODE))
            layouts.add(LAYOUT_CODE);
    }

    @NonNull
    @Override
    public CheckoutBaseVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case HEADER:
                return new CheckoutHeaderVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkout_header, viewGroup, false), helper);
            case PRICE_TO_CUSTOMER:
                return new CheckoutPriceToCustomerVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkout_price_to_customer, viewGroup, false), helper);
            case PRICE_BREAKUP:
                return new CheckoutPriceBreakupVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkout_price_breakup, viewGroup, false), helper);
            case DELIVERY_ADDRESS:
                return new CheckoutDeliveryAddressVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkout_delivery_address, viewGroup, false), helper);
            case PRODUCT:
                return new CheckoutProductVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkout_product, viewGroup, false), helper);
            // FOOTER, FOOTER_DELIVERY_TIME_COD and any unlisted code all fall through to the
            // footer holder.
            default:
                return new CheckoutFooterVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_load_more_auto, viewGroup, false), helper);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CheckoutBaseVH checkoutBaseVH, int i) {
        switch (getItemViewType(i)) {
            case HEADER:
                checkoutBaseVH.setUp();
                break;
            case PRICE_TO_CUSTOMER:
                checkoutBaseVH.setUp();
                break;
            case PRICE_BREAKUP:
                checkoutBaseVH.setUp();
                break;
            case DELIVERY_ADDRESS:
                checkoutBaseVH.setUp();
                break;
            case PRODUCT:
                checkoutBaseVH.setUp();
                break;
            case FOOTER_DELIVERY_TIME_COD:
                checkoutBaseVH.setUp();
                break;
            // Only the footer reads footerState; every other type binds through the holder's
            // parameterless setUp.
            case FOOTER:
                checkoutBaseVH.setUpFooter(footerState);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position beyond the layout list reports FOOTER.
        if (position < layouts.size())
            return layouts.get(position);
        return FOOTER;
    }

    @Override
    public int getItemCount() {
        return layouts.size() + getFooterCount();
    }

    /**
     * Returns 0, so getItemCount equals layouts.size() and every position maps to a stored code.
     */
    public int getFooterCount() {
        return 0;
    }

    /**
     * Returns the backing list itself rather than a copy, so edits made through it shift positions
     * and need matching notify calls.
     */
    public ArrayList<Integer> getLayoutsList() {
        return layouts;
    }

    public FooterState getFooterState() {
        return footerState;
    }

    public void setFooterState(FooterState footerState) {
        try {
            // A null argument keeps the stored state; the switch on null then throws, and the
            // catch logs it, so no refresh happens.
            if (footerState != null)
                this.footerState = footerState;
            switch (footerState) {
                case NO_RESULT:
                case ERROR:
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                    // Refreshes only the last adapter position, which is where a footer sits when
                    // one is counted.
                    notifyItemChanged(getItemCount() - 1);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public int getPositionOfItem(int layout) {
        // Returns -1 when the code is not in the list.
        int position = layouts.indexOf(layout);
        return position;
    }

}
