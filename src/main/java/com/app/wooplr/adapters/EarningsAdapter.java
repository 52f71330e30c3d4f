/*
 * Shows an earnings screen as a fixed set of summary rows, then one row per settlement, then a
 * single footer. The summary rows are kept as ordered codes in layouts. Positions beyond that list
 * are settlement rows, offset by the list's length, and the final position is the footer. Every
 * bind reads the earnings object from the helper. When that object is null the item count drops to
 * 0. removeItemFromList deletes a summary row and notifies the removal, which shifts every later
 * position by one.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.earnings.EarningsBaseVH;
import com.app.wooplr.adapters.earnings.EarningsBlogLinkDismissableVH;
import com.app.wooplr.adapters.earnings.EarningsFooterVH;
import com.app.wooplr.adapters.earnings.EarningsHeaderVH;
import com.app.wooplr.adapters.earnings.EarningsPayoutSummaryListVH;
import com.app.wooplr.adapters.earnings.EarningsPayoutSummaryTitleVH;
import com.app.wooplr.adapters.earnings.EarningsSplitVH;
import com.app.wooplr.adapters.earnings.EarningsViewsOrdersBonusVH;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsBaseVH> {

    public static final int HEADER_HIGH_LEVEL_SUMMARY = 1;
    public static final int BLOG_LINK_DISMISSABLE = 2;
    public static final int EARNINGS_SPLIT = 3;
    public static final int VIEWS_ORDERS_BONUS = 4;
    public static final int PAYOUT_SUMMARY_TITLE = 5;
    public static final int PAYOUT_SUMMARY_LIST = 6;
    public static final int FOOTER = 7;
    /**
     * Ordered summary row codes; an index here is an adapter position, and its size is the offset
     * where settlement rows begin.
     */
    private ArrayList<Integer> layouts = new ArrayList<>();
    private EarningsFragment.EarningsHelper helper;
    private FooterState footerState = FooterState.LOADING_FINISHED;

    /**
     * Starts with four summary rows in this order, at positions 0 to 3.
     */
    public EarningsAdapter(EarningsFragment.EarningsHelper helper) {
        this.helper = helper;
        addLayout(HEADER_HIGH_LEVEL_SUMMARY);
        addLayout(EARNINGS_SPLIT);
        addLayout(VIEWS_ORDERS_BONUS);
        addLayout(PAYOUT_SUMMARY_TITLE);
    }

    private void addLayout(int LAYOUT_CODE) {
        if (!layouts.contains(LAYOUT_CODE))
            layouts.add(LAYOUT_CODE);
    }

    @Override
    public EarningsBaseVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case HEADER_HIGH_LEVEL_SUMMARY:
                return new EarningsHeaderVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_earnings_header, viewGroup, false));
            case BLOG_LINK_DISMISSABLE:
                return new EarningsBlogLinkDismissableVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_earnings_blog_link_dismissable, viewGroup, false));
            case EARNINGS_SPLIT:
                return new EarningsSplitVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_earnings_split, viewGroup, false));
            case VIEWS_ORDERS_BONUS:
                return new EarningsViewsOrdersBonusVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_earnings_views_orders_bonus, viewGroup, false));
            case PAYOUT_SUMMARY_TITLE:
                return new EarningsPayoutSummaryTitleVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_earnings_payout_summary_title, viewGroup, false));
            // default sits before FOOTER, but FOOTER still matches its own case;
            // PAYOUT_SUMMARY_LIST and any unlisted code get the payout list holder.
            default:
                return new EarningsPayoutSummaryListVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_earnings_payout_summary, viewGroup, false));
            case FOOTER:
                return new EarningsFooterVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_load_more_auto, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(EarningsBaseVH earningsBaseVH, int i) {
        switch (getItemViewType(i)) {
            case HEADER_HIGH_LEVEL_SUMMARY:
            case BLOG_LINK_DISMISSABLE:
            case EARNINGS_SPLIT:
            case VIEWS_ORDERS_BONUS:
            case PAYOUT_SUMMARY_TITLE:
                // Summary rows all bind from the whole earnings object plus their position.
                earningsBaseVH.setUp(helper.getEarnings(), i);
                break;
            default:
                // Example: with 4 summary rows and 3 settlements the count is 8. Positions 4 to 6
                // map to list indexes 0 to 2. Position 6 equals 8 - 1 - 1, so it is flagged as the
                // last settlement row, and position 7 is the footer.
                int listPos = i;
                if (getSettlementListSize() > 0)
                    listPos = i - getOtherLayoutsListSize();
                earningsBaseVH.setUp(helper.getEarnings(), listPos, (getSettlementListSize() > 0 && i == getItemCount() - getFooterCount() - 1), getSettlementListSize());
                break;
            case FOOTER:
                earningsBaseVH.setUpFooter(footerState, i);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below layouts.size() are summary rows, the next getSettlementListSize
        // positions are settlement rows, and any later position is the footer.
        if (position < layouts.size())
            return layouts.get(position);
        else if (position < getOtherLayoutsListSize() + getSettlementListSize())
            return PAYOUT_SUMMARY_LIST;
        return FOOTER;
    }

    @Override
    public int getItemCount() {
        try {
            // With no earnings loaded there are no rows at all, not even the footer.
            if (helper.getEarnings() == null)
                return 0;
            return getOtherLayoutsListSize() + getSettlementListSize() + getFooterCount();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    public int getFooterCount() {
        return 1;
    }

    public int getOtherLayoutsListSize() {
        return layouts.size();
    }

    public int getSettlementListSize() {
        try {
            if (helper.getEarnings() == null)
                return 0;
            // A null settlements list counts as zero rows.
            return (helper.getEarnings().getSettlements() != null) ? helper.getEarnings().getSettlements().size() : 0;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    /**
     * Removes by index, not by value, once the code is found; notifyItemRemoved then shifts
     * settlement and footer positions up by one.
     */
    public void removeItemFromList(int layout) {
        try {
            if (layouts.contains(layout)) {
                int layoutPos = layouts.indexOf(layout);
                layouts.remove(layoutPos);
                notifyItemRemoved(layoutPos);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public FooterState getFooterState() {
        return footerState;
    }

    public void setFooterState(FooterState footerState) {
        try {
            if (footerState != null)
                this.footerState = footerState;
            switch (footerState) {
                case NO_RESULT:
                case ERROR:
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                    // The footer is counted last, so only the final position is redrawn. With no
                    // earnings loaded, the count is 0 and this targets position -1.
                    notifyItemChanged(getItemCount() - 1);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public int getLayoutPos(int layout) {
        try {
            // Returns -1 when the code is absent, for example after removeItemFromList has taken
            // it out.
            return layouts.indexOf(layout);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return -1;
    }
}
