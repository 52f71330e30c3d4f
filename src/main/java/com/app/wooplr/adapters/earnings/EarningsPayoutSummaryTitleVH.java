/*
 * Binds the header above the payout list: when the helper holds a non-empty settlements list it
 * shows the summary heading and hides the no-payouts text, and otherwise it fills in the
 * no-payouts message.
 */
package com.app.wooplr.adapters.earnings;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class EarningsPayoutSummaryTitleVH extends EarningsBaseVH {
    private WooplrTextView payoutSummaryText;
    private WooplrTextView noPayoutsText;

    public EarningsPayoutSummaryTitleVH(EarningsFragment.EarningsHelper helper, View itemView) {
        super(helper, itemView);
        noPayoutsText = (WooplrTextView) itemView.findViewById(R.id.tvNoPayouts);
        payoutSummaryText = (WooplrTextView) itemView.findViewById(R.id.tvPayoutSummary);
    }

    @Override
    public void setUp(Earnings earningsObj, int position) {
        super.setUp(earningsObj, position);
        try {
            // A null list counts the same as an empty one here. In that case only the message text
            // is set, and both views keep whatever visibility they already have.
            if (earningsHelper.getSettlementsList() != null && earningsHelper.getSettlementsList().size() > 0) {
                payoutSummaryText.setVisibility(View.VISIBLE);
                noPayoutsText.setVisibility(View.GONE);
            } else {
                // The no-payouts string resource is followed by a space and an escaped character.
                noPayoutsText.setText(earningsHelper.getActivity().getString(R.string.no_payout) + " \ud83d\ude1e");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
