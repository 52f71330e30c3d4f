/*
 * Footer row of the address list that shows a progress bar, a message, or nothing, according to a
 * FooterState. setUpFooter first hides the bar, the text and the whole row. Each case then
 * re-shows only what it needs, reading messages from the helper's activity resources. Any
 * exception, including a null state reaching the switch, is logged, and the footer stays hidden
 * after hideAll.
 */
package com.app.wooplr.adapters.address;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.AddressListFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

public class AddressListFooterVH extends AddressListBaseVH {

    private WooplrProgressBar progressBar;
    private WooplrTextView footerTextView;
    private View footerView;

    public AddressListFooterVH(AddressListFragment.AddressListHelper helper, final View view) {
        super(helper, view);
        footerView = view;
        progressBar = view.findViewById(R.id.loading_show_more);
        footerTextView = view.findViewById(R.id.footer_text);
    }

    @Override
    public void setUpFooter(FooterState footerState) {
        super.setUpFooter(footerState);
        try {
            // footerView is the holder's root view, set in the constructor.
            if (footerView == null)
                return;
            // Hiding everything first means a state with no case below leaves the whole footer
            // hidden.
            hideAll();
            switch (footerState) {

                case NOTHING_MORE:
                    if (footerTextView != null) {
                        footerTextView.setText(helper.getActivity().getResources().getString(R.string.nothing_more_to_show));
                        footerTextView.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    break;

                case LOADING_MORE:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    footerTextView.setVisibility(View.GONE);
                    break;

                case LOADING_FINISHED:
                    if (progressBar != null) {
                        // The children become INVISIBLE, but the row itself becomes GONE, so the
                        // finished footer takes no space.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    footerTextView.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.GONE);
                    break;

                case ERROR:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    footerTextView.setText(helper.getActivity().getResources().getString(R.string.error_occurred));
                    footerView.setVisibility(View.VISIBLE);
                    footerTextView.setVisibility(View.VISIBLE);
                    break;

                case NO_RESULT:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    footerTextView.setText(helper.getActivity().getResources().getString(R.string.nothing_to_show));
                    footerTextView.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * All three views are used without null checks here, so the layout must supply both ids.
     * Otherwise setUpFooter ends in its catch.
     */
    private void hideAll() {
        progressBar.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        footerTextView.setVisibility(View.GONE);
    }
}
