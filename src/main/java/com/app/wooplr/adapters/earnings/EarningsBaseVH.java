/*
 * Shared base for the earnings list's view holders. It keeps the helper passed in at construction
 * and the Earnings item bound by setUp, so subclasses can reach the activity, origin and view
 * rules. Subclasses override setUp or setUpFooter to fill their own views.
 * handleWeeklyInstantBonusClick opens the weekly instant bonus page for any subclass that shows
 * that banner.
 */
package com.app.wooplr.adapters.earnings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class EarningsBaseVH extends RecyclerView.ViewHolder {

	protected EarningsFragment.EarningsHelper earningsHelper;
	protected Earnings earnings;

	/**
	 * @param helper   helper giving access to the earnings screen
	 * @param itemView the inflated item layout
	 */
	public EarningsBaseVH(EarningsFragment.EarningsHelper helper, View itemView) {
		super(itemView);
		this.earningsHelper = helper;
	}

	/**
	 * Stores the item so later click handlers and subclass code can read it; subclasses call super
	 * first, then fill their own views.
	 */
	public void setUp(Earnings earnings, int pos) {
		try {
			this.earnings = earnings;
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	public void setUp(Earnings earnings, int pos, boolean b, int whichModule) {
		try {
			this.earnings = earnings;
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Empty hook that footer holders override to reflect the paging state.
	 */
	public void setUpFooter(FooterState state, int resultCount) {

	}

	protected void handleWeeklyInstantBonusClick() {
		try {
			String weeklyInstantBonusUrl = null;
			// The URL from the view rules wins when it is non-empty; otherwise a fixed relative
			// dashboard path is used.
			if (Utils.isNonNullAndNonEmpty(earningsHelper.getEarningsViewsRules().getWeeklyInstantBonusUrl()))
				weeklyInstantBonusUrl = earningsHelper.getEarningsViewsRules().getWeeklyInstantBonusUrl();
			else
				weeklyInstantBonusUrl = "/dashboard/weekly-instant-bonus/current";
			if (Utils.isNonNullAndNonEmpty(weeklyInstantBonusUrl)) {
				Utils.handleWebUrlLoading2(weeklyInstantBonusUrl, earningsHelper.getActivity().getString(R.string.lbl_weekly_instant_bonus), earningsHelper.getOrigin(), earningsHelper.getActivity());
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}
}
