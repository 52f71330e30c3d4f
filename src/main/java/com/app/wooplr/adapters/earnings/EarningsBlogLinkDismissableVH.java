/*
 * Holds the dismissible blog-link row of the earnings list. Tapping the know-more text opens the
 * earnings blog in the activity's web view. Tapping the close icon removes the row and records the
 * dismissal in shared preferences.
 */
package com.app.wooplr.adapters.earnings;

import android.view.View;
import android.widget.ImageView;

import com.app.wooplr.R;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class EarningsBlogLinkDismissableVH extends EarningsBaseVH implements View.OnClickListener {
	private WooplrTextView knowMoreView;
	private ImageView closeView;

	public EarningsBlogLinkDismissableVH(EarningsFragment.EarningsHelper helper, View view) {
		super(helper, view);
		knowMoreView = (WooplrTextView) view.findViewById(R.id.tvKnowMore);
		closeView = (ImageView) view.findViewById(R.id.ivClose);
		knowMoreView.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == R.id.tvKnowMore) {
				earningsHelper.getActivity().openWebView("https://www.storefront.example/blog/understanding-earnings", earningsHelper.getActivity().getString(R.string.earning_blog_page_title), earningsHelper.getOrigin());
			} else if (id == R.id.ivClose) {
				// The index is fixed, so this row must sit at position 2 for the close tap to
				// remove it; the preference flag is written after the removal.
				earningsHelper.removeItemFromList(2);
				earningsHelper.getActivity().mSharedPreferencesHelper.addPreference("earnings_blog_link_dismissed", true);
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}
}
