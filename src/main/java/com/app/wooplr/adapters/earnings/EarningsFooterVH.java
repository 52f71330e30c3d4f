/*
 * Drives the paging footer at the end of the earnings list, mapping a FooterState onto the
 * visibility of the footer, its progress bar and its text. Each call first hides all three through
 * clear, then shows only what that state needs, so nothing from an earlier call lingers.
 */
package com.app.wooplr.adapters.earnings;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

public class EarningsFooterVH extends EarningsBaseVH {
	private View footerView;
	private WooplrProgressBar progressBar;
	private WooplrTextView footerText;

	public EarningsFooterVH(EarningsFragment.EarningsHelper helper, View view) {
		super(helper, view);
		this.footerView = view;

		progressBar = (WooplrProgressBar) view.findViewById(R.id.loading_show_more);
		footerText = (WooplrTextView) view.findViewById(R.id.footer_text);
	}

	@Override
	public void setUpFooter(FooterState state, int resultSize) {
		super.setUpFooter(state, resultSize);
		try {
			// This guard runs before clear, which touches footerView.
			if (footerView == null)
				return;
			clear();
			switch (state) {
				case LOADING_FINISHED:
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
					footerText.setVisibility(View.INVISIBLE);
					footerView.setVisibility(View.GONE);
					break;
				// The footer is shown only when a progress bar exists; otherwise clear leaves it
				// hidden.
				case LOADING_MORE:
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.VISIBLE);
					}
					footerText.setVisibility(View.GONE);
					break;
				// The end-of-list text is set but kept hidden, so only the empty footer area
				// shows.
				case NOTHING_MORE:
					if (footerText != null) {
						footerText.setText(earningsHelper.getActivity().getResources().getString(R.string.nothing_more_to_show));
						footerText.setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
					break;
				case NO_RESULT:
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					footerView.setVisibility(View.VISIBLE);
					footerText.setVisibility(View.GONE);
					break;
				// Only state that makes the footer text visible, here with the error message.
				case ERROR:
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					footerText.setText(earningsHelper.getActivity().getResources().getString(R.string.error_occurred));
					footerView.setVisibility(View.VISIBLE);
					footerText.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	/**
	 * Assumes all three views were found in the layout; it also serves as the reset step at the
	 * start of setUpFooter.
	 */
	public void clear() {
		progressBar.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
	}
}
