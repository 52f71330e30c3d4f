/*
 * Binds one row of the earnings list that holds the views, orders and bonus totals. The adapter
 * calls setUp on each bind, which runs the base setUp first and then fills each row through
 * bindAmountRow. The header's views rules are fetched from earningsHelper on every bind and again
 * on every tap, so both follow the rules as they stand at that moment. The holder is its own click
 * listener, registered once in the constructor for the views and bonus rows only, so the orders
 * row ignores taps.
 */
package com.app.wooplr.adapters.earnings;

import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.models.headers.EarningsViewsRules;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

/**
 * Shows the total earnings from store views, from orders and from bonuses as three label-and-amount
 * rows. The header's views rules decide whether the views row shows and whether a tap on it shows
 * the views description; with the weekly instant bonus on, a tap on the bonus row opens its page.
 */
public class EarningsViewsOrdersBonusVH extends EarningsBaseVH implements View.OnClickListener {
    /**
     * Each field is the row parent that bindAmountRow searches for its label and value views.
     */
    private LinearLayout viewsLayout;
    private LinearLayout ordersLayout;
    private LinearLayout bonusLayout;

    public EarningsViewsOrdersBonusVH(EarningsFragment.EarningsHelper helper, View itemView) {
        super(helper, itemView);
        viewsLayout = (LinearLayout) itemView.findViewById(R.id.llViews);
        ordersLayout = (LinearLayout) itemView.findViewById(R.id.llOrders);
        bonusLayout = (LinearLayout) itemView.findViewById(R.id.llBonus);
        viewsLayout.setOnClickListener(this);
        bonusLayout.setOnClickListener(this);
    }

    @Override
    public void setUp(Earnings earningsObj, int position) {
        super.setUp(earningsObj, position);
        // If the rules lookup itself throws, the orders and bonus rows are not bound on this pass
        // either; the error is only logged.
        try {
            // Each row catches its own errors, so one failing row does not stop the others from
            // binding.
            if (earningsHelper.getEarningsViewsRules().isViewsVisible()) {
                bindAmountRow(viewsLayout, earningsHelper.getActivity().getString(R.string.earning_views), earningsObj.getTotalVisitValue());
                viewsLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden views row takes no space and the other
                // rows close up.
                viewsLayout.setVisibility(View.GONE);
            }
            // The orders and bonus rows always show; only the views row depends on the rules.
            bindAmountRow(ordersLayout, earningsHelper.getActivity().getString(R.string.earning_orders), earningsObj.getTotalOrderValue());
            bindAmountRow(bonusLayout, earningsHelper.getActivity().getString(R.string.earning_bonus), earningsObj.getTotalBonusValue());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Lookups are scoped to rowLayout because all three rows use the tvLabel and tvValue ids.
     * Formatting matches the earnings split rows.
     */
    private void bindAmountRow(LinearLayout rowLayout, String label, double amount) {
        // A failure here is logged and leaves whatever the row has not yet reached as it was
        // before this bind.
        try {
            WooplrTextView labelTV = (WooplrTextView) rowLayout.findViewById(R.id.tvLabel);
            labelTV.setText(label);
            String amountStr = earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(amount));
            SpannableString ssAmount = Global.applyAbsoluteSizeSpan(amountStr, 18, 0, 1);
            WooplrTextView amountTV = (WooplrTextView) rowLayout.findViewById(R.id.tvValue);
            amountTV.setText(ssAmount);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            EarningsViewsRules viewsRules = earningsHelper.getEarningsViewsRules();
            switch (view.getId()) {
                case R.id.llViews:
                    // Both conditions must hold: a tappable row with no description does nothing,
                    // so no empty snackbar can show.
                    if (viewsRules.isViewsTappable() && Utils.isNonNullAndNonEmpty(viewsRules.getViewsDescription())) {
                        // The snackbar is anchored on viewsLayout, the row that was tapped.
                        earningsHelper.getActivity().showShortSnackBar(viewsLayout, viewsRules.getViewsDescription());
                    }
                    break;
                case R.id.llBonus:
                    if (viewsRules.isWeeklyInstantBonusVisible()) {
                        // handleWeeklyInstantBonusClick comes from EarningsBaseVH; with the bonus
                        // flag off, the tap is ignored.
                        handleWeeklyInstantBonusClick();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure during a tap, including a missing rules object, is logged and the tap
            // does nothing.
            WooplrLogger.d(e);
        }
    }
}
