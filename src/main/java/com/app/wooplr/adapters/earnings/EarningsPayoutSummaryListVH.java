/*
 * Binds one payout (settlement) row of the earnings list, which shows either a collapsed or an
 * expanded layout depending on which position the shared EarningsHelper records as expanded. setUp
 * takes the settlement at the adapter position from the helper's list, resets the divider lines,
 * and fills the date, colored status label, sub-label and amount into both layouts. It also fills
 * the optional views, orders and bonus breakdown rows. Position, last-flag and list size are
 * stored as tags on both layouts so onClick can read them. A click then updates the helper's
 * expanded position, animates the expanded layout open or shut, and refreshes background and
 * dividers from the animation callbacks.
 */
package com.app.wooplr.adapters.earnings;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.common.ViewUtils;
import com.app.wooplr.common.WrapperAnimationListener;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.models.earnings.Settlement;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class EarningsPayoutSummaryListVH extends EarningsBaseVH implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private LinearLayout collapsedLayout;
    private LinearLayout expandedLayout;
    private LinearLayout viewsLayout;
    private LinearLayout ordersLayout;
    private LinearLayout bonusLayout;
    private View topLineCollapsed;
    private View topLineExpanded;
    private View bottomLineCollapsed;
    private View bottomLineExpanded;
    private WooplrTextView dateCollapsed;
    private WooplrTextView dateExpanded;
    private WooplrTextView labelCollapsed;
    private WooplrTextView subLabelCollapsed;
    private WooplrTextView labelExpanded;
    private WooplrTextView subLabelExpanded;
    private WooplrTextView amountCollapsed;
    private WooplrTextView amountExpanded;
    private ImageView expandIcon;
    private ImageView collapseIcon;
    /**
     * Settlement bound by the latest setUp; bindStatus reads it, so it must be assigned before
     * bindStatus runs.
     */
    private Settlement settlement;
    /**
     * Color resource ids chosen by bindStatus; amountColor tints the amount text that setUp builds
     * after bindStatus returns.
     */
    private int statusColor;
    private int amountColor;

    public EarningsPayoutSummaryListVH(EarningsFragment.EarningsHelper helper, View itemView) {
        super(helper, itemView);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
        collapsedLayout = (LinearLayout) itemView.findViewById(R.id.llCollapsed);
        expandedLayout = (LinearLayout) itemView.findViewById(R.id.llExpanded);
        viewsLayout = (LinearLayout) itemView.findViewById(R.id.llViews);
        ordersLayout = (LinearLayout) itemView.findViewById(R.id.llOrders);
        bonusLayout = (LinearLayout) itemView.findViewById(R.id.llBonus);
        topLineCollapsed = itemView.findViewById(R.id.topLineCollapsed);
        topLineExpanded = itemView.findViewById(R.id.topLineExpanded);
        bottomLineCollapsed = itemView.findViewById(R.id.bottomLineCollapsed);
        bottomLineExpanded = itemView.findViewById(R.id.bottomLineExpanded);
        dateCollapsed = (WooplrTextView) itemView.findViewById(R.id.tvDateCollapsed);
        dateExpanded = (WooplrTextView) itemView.findViewById(R.id.tvDateExpanded);
        labelCollapsed = (WooplrTextView) itemView.findViewById(R.id.tvLabelCollapsed);
        subLabelCollapsed = (WooplrTextView) itemView.findViewById(R.id.tvSubLabelCollapsed);
        labelExpanded = (WooplrTextView) itemView.findViewById(R.id.tvLabelExpanded);
        subLabelExpanded = (WooplrTextView) itemView.findViewById(R.id.tvSubLabelExpanded);
        amountCollapsed = (WooplrTextView) itemView.findViewById(R.id.tvAmountCollapsed);
        amountExpanded = (WooplrTextView) itemView.findViewById(R.id.tvAmountExpanded);
        expandIcon = (ImageView) itemView.findViewById(R.id.ivExpand);
        collapseIcon = (ImageView) itemView.findViewById(R.id.ivCollapse);
        // Both layouts share this listener; onClick tells them apart by view id.
        collapsedLayout.setOnClickListener(this);
        expandedLayout.setOnClickListener(this);
    }

    @Override
    public void setUp(Earnings earningsObj, int position, boolean isLastPosition, int size) {
        super.setUp(earningsObj, position, isLastPosition, size);
        try {
            // Runs first because it sets all four divider lines to INVISIBLE, and updateDividers
            // below only ever switches lines on, so a recycled row would otherwise keep lines from
            // its previous position.
            applyExpandState(position);
            // The adapter position is used directly as an index into the helper's settlements
            // list, so the adapter must lay out rows in the same order as that list.
            settlement = earningsHelper.getSettlementsList().get(position);
            // Tags go on both layouts because onClick and its animation callbacks read position,
            // last-flag and size from the clicked view rather than from fields of this holder.
            expandedLayout.setTag(R.id.earningPayoutSummaryListItemPos, position);
            expandedLayout.setTag(R.id.earningPayoutSummaryListIsLastPos, isLastPosition);
            expandedLayout.setTag(R.id.earningPayoutSummaryListSize, size);
            collapsedLayout.setTag(R.id.earningPayoutSummaryListItemPos, position);
            collapsedLayout.setTag(R.id.earningPayoutSummaryListIsLastPos, isLastPosition);
            collapsedLayout.setTag(R.id.earningPayoutSummaryListSize, size);
            String date = Utils.getFormattedDateForEarningsPayoutSummaryList(settlement.getSettlementInfo().getCreateDate());
            dateCollapsed.setText(date);
            dateExpanded.setText(date);
            // Defaults that stay in force when bindStatus matches none of its four statuses or
            // throws before picking colors.
            statusColor = R.color.black_light;
            amountColor = R.color.green_1;
            // Must run before the amount below is built, since it may replace amountColor; for
            // example a PENDING status turns the amount yellow instead of the default green.
            bindStatus();
            String amountStr = earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(settlement.getSettlementInfo().getAmount()));
            // Size styling is delegated to Global.applyAbsoluteSizeSpan; the color span is then
            // laid over the whole string, from index 0 to its length.
            SpannableString ssAmount = Global.applyAbsoluteSizeSpan(amountStr, 17, 0, 1);
            ssAmount.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(amountColor)), 0, ssAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            amountCollapsed.setText(ssAmount);
            amountExpanded.setText(ssAmount);
            // Becomes true when at least one of the views, orders or bonus amounts is non-null;
            // each null amount hides its row with GONE.
            boolean isExpandable = false;
            if (settlement.getEarnings().getViews() != null) {
                bindAmountRow(viewsLayout, earningsHelper.getActivity().getString(R.string.earning_views), settlement.getEarnings().getViews());
                viewsLayout.setVisibility(View.VISIBLE);
                isExpandable = true;
            } else {
                viewsLayout.setVisibility(View.GONE);
            }
            if (settlement.getEarnings().getOrders() != null) {
                bindAmountRow(ordersLayout, earningsHelper.getActivity().getString(R.string.earning_orders), settlement.getEarnings().getOrders());
                ordersLayout.setVisibility(View.VISIBLE);
                isExpandable = true;
            } else {
                ordersLayout.setVisibility(View.GONE);
            }
            if (settlement.getEarnings().getBonus() != null) {
                bindAmountRow(bonusLayout, earningsHelper.getActivity().getString(R.string.earning_bonus), settlement.getEarnings().getBonus());
                bonusLayout.setVisibility(View.VISIBLE);
                isExpandable = true;
            } else {
                bonusLayout.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout; onClick checks this
            // visibility, so a row with no breakdown cannot be expanded.
            if (isExpandable) {
                expandIcon.setVisibility(View.VISIBLE);
            } else {
                expandIcon.setVisibility(View.INVISIBLE);
            }
            // Background and dividers both depend on the helper's expanded state, so they are
            // refreshed after that state has been applied above.
            updateBackground(position);
            updateDividers(position, isLastPosition, size);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Fills the label and amount text views inside one breakdown row; the amount is formatted with
     * two decimals and comma grouping and prefixed with the currency string resource.
     */
    private void bindAmountRow(LinearLayout rowLayout, String label, double amount) {
        try {
            WooplrTextView labelTV = (WooplrTextView) rowLayout.findViewById(R.id.tvLabel);
            labelTV.setText(label);
            String amountStr = earningsHelper.getActivity().getResources().getString(R.string.rs) + StringUtils.getFormattedNumberCommaSeparated2DecimalPoints(StringUtils.getFormattedNumber(amount));
            SpannableString ssAmount = Global.applyAbsoluteSizeSpan(amountStr, 17, 0, 1);
            WooplrTextView amountTV = (WooplrTextView) rowLayout.findViewById(R.id.tvValue);
            amountTV.setText(ssAmount);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Gives the expanded row a light grey background and any other row pure white, so it must be
     * called after the helper's expanded position changes.
     */
    private void updateBackground(int position) {
        try {
            if (earningsHelper.isItemExpanded(position)) {
                rootLayout.setBackgroundColor(earningsHelper.getActivity().getResources().getColor(R.color.grey_light_5));
            } else {
                rootLayout.setBackgroundColor(earningsHelper.getActivity().getResources().getColor(R.color.pure_white));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shows a bottom line on the first row, a top line on the last row and both on middle rows,
     * taking each line from the expanded or collapsed set to match the state. For example,
     * position 0 in a list of 3 gets only a bottom line, while a one-row list gets none. Position
     * 0 is tested before the last-item flag, so a single row that is both first and last goes
     * through the first branch.
     */
    private void updateDividers(int pos, boolean isLastItem, int listSize) {
        try {
            if (pos == 0) {        //first item
                if (listSize > 1) {
                    if (earningsHelper.isItemExpanded(pos))
                        bottomLineExpanded.setVisibility(View.VISIBLE);
                    else
                        bottomLineCollapsed.setVisibility(View.VISIBLE);
                }
            } else if (isLastItem) { //last item
                if (listSize > 1) {
                    if (earningsHelper.isItemExpanded(pos))
                        topLineExpanded.setVisibility(View.VISIBLE);
                    else
                        topLineCollapsed.setVisibility(View.VISIBLE);
                }
            } else {               //center items
                if (earningsHelper.isItemExpanded(pos))
                    topLineExpanded.setVisibility(View.VISIBLE);
                else
                    topLineCollapsed.setVisibility(View.VISIBLE);
                if (earningsHelper.isItemExpanded(pos))
                    bottomLineExpanded.setVisibility(View.VISIBLE);
                else
                    bottomLineCollapsed.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Builds the status label and sub-label from the settlement, then writes them to both layouts;
     * it also sets statusColor and amountColor for the four known statuses.
     */
    private void bindStatus() {
        SpannableString ssSatus = null;
        String subLabel = null;
        try {
            String status = null;
            // Case-insensitive match on the payment mode; it chooses both the label prefix and
            // which account field feeds the sub-label.
            boolean isPaytm = settlement.getSettlementInfo().getModeOfPayment().equalsIgnoreCase("PAYTM");
            if (settlement.getSettlementInfo().getStatus().equalsIgnoreCase("INITIATED")) {
                if (isPaytm) {
                    status = "Paytm Transfer [Initiated]";
                } else {
                    status = "Bank Transfer [Initiated]";
                }
                statusColor = R.color.black_light;
                amountColor = R.color.black_light;
            } else if (settlement.getSettlementInfo().getStatus().equalsIgnoreCase("PENDING")) {
                if (isPaytm) {
                    status = "Paytm Transfer [Pending]";
                } else {
                    status = "Bank Transfer [Pending]";
                }
                statusColor = R.color.yellow_1;
                amountColor = R.color.yellow_1;
            } else if (settlement.getSettlementInfo().getStatus().equalsIgnoreCase("REJECTED")) {
                if (isPaytm) {
                    status = "Paytm Transfer [Failed]";
                } else {
                    status = "Bank Transfer [Failed]";
                }
                statusColor = R.color.red_1;
                amountColor = R.color.red_1;
            } else if (settlement.getSettlementInfo().getStatus().equalsIgnoreCase("APPROVED")) {
                if (isPaytm) {
                    status = "Paytm Transfer [Success]";
                } else {
                    status = "Bank Transfer [Success]";
                }
                statusColor = R.color.green_1;
                amountColor = R.color.green_1;
            }
            // Status stays null for any status other than the four matched above, and then both
            // label and sub-label end up blank.
            if (Utils.isNonNullAndNonEmpty(status)) {
                String accountNumber = null;
                if (settlement.getSettlementInfo().getPaymentInfo() != null) {
                    if (isPaytm) {
                        accountNumber = settlement.getSettlementInfo().getPaymentInfo().getPaytmPhoneNumber();
                    } else {
                        accountNumber = settlement.getSettlementInfo().getPaymentInfo().getBankAccountNumber();
                    }
                }
                ssSatus = new SpannableString(status);
                ssSatus.setSpan(new ForegroundColorSpan(earningsHelper.getActivity().getResources().getColor(statusColor)), 0, ssSatus.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Sub-label becomes "to <account>", with the reason added on a new line when one
                // exists; with no account it is the reason alone or empty. For example, account
                // 1234 with reason X gives "to 1234" followed by a new line and X.
                if (Utils.isNonNullAndNonEmpty(accountNumber)) {
                    subLabel = "to " + accountNumber;
                }
                if (Utils.isNonNullAndNonEmpty(subLabel)) {
                    subLabel += Utils.isNonNullAndNonEmpty(settlement.getSettlementInfo().getReason()) ? "\n" + settlement.getSettlementInfo().getReason() : "";
                } else {
                    subLabel = Utils.isNonNullAndNonEmpty(settlement.getSettlementInfo().getReason()) ? settlement.getSettlementInfo().getReason() : "";
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Separate try so the text views are still written, blank if need be, when building the
        // status failed part-way, for example on a null settlement field.
        try {
            if (ssSatus != null) {
                labelCollapsed.setText(ssSatus);
                labelExpanded.setText(ssSatus);
            } else {
                labelCollapsed.setText("");
                labelExpanded.setText("");
            }
            if (Utils.isNonNullAndNonEmpty(subLabel)) {
                subLabelCollapsed.setText(subLabel);
                subLabelExpanded.setText(subLabel);
            } else {
                subLabelCollapsed.setText("");
                subLabelExpanded.setText("");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shows exactly one of the two layouts according to the helper's expanded position, after
     * hiding every divider so updateDividers can start from a blank state.
     */
    private void applyExpandState(int position) {
        try {
            topLineCollapsed.setVisibility(View.INVISIBLE);
            topLineExpanded.setVisibility(View.INVISIBLE);
            bottomLineExpanded.setVisibility(View.INVISIBLE);
            bottomLineCollapsed.setVisibility(View.INVISIBLE);
            if (earningsHelper.isItemExpanded(position)) {
                expandedLayout.setVisibility(View.VISIBLE);
                collapsedLayout.setVisibility(View.GONE);
            } else {
                expandedLayout.setVisibility(View.GONE);
                collapsedLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Handles taps on both layouts. The view is final because the animation callbacks run after
     * this method returns and read the row's tags from it.
     */
    @Override
    public void onClick(final View view) {
        try {
            switch (view.getId()) {
                case R.id.llExpanded:
                    // A collapse only happens while the collapse icon is visible; otherwise the
                    // tap is ignored.
                    if (collapseIcon.getVisibility() == View.VISIBLE) {
                        // The expanded state is cleared before the animation starts; adapter
                        // positions start at 0, so -1 matches no row, and updateBackground at the
                        // end of the animation then picks white.
                        earningsHelper.setItemExpanded(-1);
                        ViewUtils.collapse(expandedLayout, new WrapperAnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                super.onAnimationStart(animation);
                                collapsedLayout.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                collapsedLayout.setVisibility(View.VISIBLE);
                                // Background and dividers are refreshed only once the collapse
                                // finishes, so the grey background and the expanded dividers stay
                                // visible while the layout shrinks.
                                updateBackground((int) view.getTag(R.id.earningPayoutSummaryListItemPos));
                                updateDividers((int) view.getTag(R.id.earningPayoutSummaryListItemPos), (boolean) view.getTag(R.id.earningPayoutSummaryListIsLastPos), (int) view.getTag(R.id.earningPayoutSummaryListSize));
                            }
                        }, 300);
                    }
                    break;

                case R.id.llCollapsed:
                    // Expanding is allowed only when setUp found at least one breakdown amount and
                    // showed the expand icon.
                    if (expandIcon.getVisibility() == View.VISIBLE) {
                        // The helper is told to close whichever row was expanded before, and then
                        // records this row, so at most one row is expanded at a time.
                        earningsHelper.collapsePreviouslyExpandedItem((int) view.getTag(R.id.earningPayoutSummaryListItemPos));
                        earningsHelper.setItemExpanded((int) view.getTag(R.id.earningPayoutSummaryListItemPos));
                        ViewUtils.expand(expandedLayout, new WrapperAnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                super.onAnimationStart(animation);
                                collapsedLayout.setVisibility(View.INVISIBLE);
                                // Called at the start of the animation, after the new position is
                                // recorded, so the grey background appears while the layout grows.
                                updateBackground((int) view.getTag(R.id.earningPayoutSummaryListItemPos));
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                // GONE at the end frees the collapsed layout's space; until then
                                // it was only INVISIBLE while the expanded layout animated.
                                collapsedLayout.setVisibility(View.GONE);
                                updateDividers((int) view.getTag(R.id.earningPayoutSummaryListItemPos), (boolean) view.getTag(R.id.earningPayoutSummaryListIsLastPos), (int) view.getTag(R.id.earningPayoutSummaryListSize));
                            }
                        }, 300);
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
