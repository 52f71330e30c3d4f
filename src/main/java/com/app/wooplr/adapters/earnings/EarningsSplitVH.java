/*
 * Binds the earnings split card, which has three amount rows for processing, confirmed and paid
 * earnings, all read from the Earnings object passed to setUp. The constructor wires an info icon
 * inside the processing row that opens an EarningsInfoDialogFragment through the activity's
 * support fragment manager. Each row is filled with a label resource and a currency-formatted
 * amount.
 */
package com.app.wooplr.adapters.earnings;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.fragments.dialog.EarningsInfoDialogFragment;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class EarningsSplitVH extends EarningsBaseVH {
    private LinearLayout processingLayout;
    private LinearLayout confirmedLayout;
    private LinearLayout paidLayout;
    private ImageView infoIcon;

    public EarningsSplitVH(final EarningsFragment.EarningsHelper helper, View itemView) {
        super(helper, itemView);
        processingLayout = (LinearLayout) itemView.findViewById(R.id.llProcessing);
        confirmedLayout = (LinearLayout) itemView.findViewById(R.id.llConfirmed);
        paidLayout = (LinearLayout) itemView.findViewById(R.id.llPaid);
        // The icon is looked up inside the processing row only, so it belongs to that row's layout
        // and not to the confirmed or paid rows.
        infoIcon = (ImageView) processingLayout.findViewById(R.id.ivInfo);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The fragment manager comes from the helper captured by the constructor; the
                    // string is the tag that the dialog is shown under.
                    EarningsInfoDialogFragment.newInstance(10).show(helper.getActivity().getSupportFragmentManager(), "EARNINGS_SPLIT_PROCESSING_INFO_POPUP");
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });
    }

    @Override
    public void setUp(Earnings earningsObj, int position) {
        super.setUp(earningsObj, position);
        try {
            // The rows are bound in a fixed order inside one try block; if one throws past its own
            // catch, the later rows and the icon visibility are skipped.
            bindAmountRow(processingLayout, earningsHelper.getActivity().getString(R.string.earning_split_processing), earningsObj.getEarningsProcessing());
            bindAmountRow(confirmedLayout, earningsHelper.getActivity().getString(R.string.earning_split_confirmed), earningsObj.getEarningsConfirmed());
            bindAmountRow(paidLayout, earningsHelper.getActivity().getString(R.string.earning_split_paid), earningsObj.getEarningsPaid());
            infoIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Same formatting as the payout list rows: the currency string resource is prefixed to a
     * two-decimal, comma-grouped amount. The only difference is the 18 passed to
     * Global.applyAbsoluteSizeSpan, where the payout list passes 17.
     */
    private void bindAmountRow(LinearLayout rowLayout, String label, double amount) {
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
}
