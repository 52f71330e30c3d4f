/*
 * Drives the feed's footer row from a FooterState, choosing between a progress bar, a message
 * line, or hiding the row entirely. setUpFooter first calls the parent, then clear() hides all
 * three views so that each state only switches on what it needs. The message text is read from
 * string resources through the helper's activity. Errors raised while updating are logged, not
 * thrown.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

public class FeedFooterVH extends FeedBaseVH{


    private View footerView;
    private WooplrProgressBar loadingBar;
    private WooplrTextView footerText;

    public FeedFooterVH(FeedFragment.FeedHelper feedHelper, View itemView) {
        super(feedHelper, itemView);
        footerView = itemView;
        loadingBar = (WooplrProgressBar) itemView.findViewById(R.id.loading_show_more);
        footerText = (WooplrTextView) itemView.findViewById(R.id.footer_text);
    }

    @Override
    public void setUpFooter(FooterState footerState, int pos) {
        super.setUpFooter(footerState, pos);

        try{

            if(footerView == null){
                return;
            }

            // Because clear() sets the root, the bar and the text to GONE, any view that a case
            // below does not touch stays hidden.
            clear();
            switch (footerState) {
                case NOTHING_MORE:

                    if(footerText != null){
                        footerText.setText(feedHelper.getActivity().getResources().getString(R.string.nothing_more_to_show));
                        footerText.setVisibility(View.VISIBLE);
                    }
                    loadingBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    break;
                // The whole row is GONE here, so the INVISIBLE children take no space either.
                case LOADING_FINISHED:
                    if(loadingBar != null){
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                    footerText.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.GONE);
                    break;
                // The root is made visible only inside the progress-bar check, so without a bar
                // the row stays hidden from clear().
                case LOADING_MORE:
                    if(loadingBar != null){
                        loadingBar.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    footerText.setVisibility(View.GONE);
                    break;
                // ERROR and NO_RESULT differ only in the string shown, and NOTHING_MORE also shows
                // a message but uses its own string.
                case ERROR:
                    if(loadingBar != null){
                        loadingBar.setVisibility(View.GONE);
                    }
                    footerText.setText(feedHelper.getActivity().getResources().getString(R.string.error_occurred));
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.VISIBLE);
                    break;
                case NO_RESULT:
                    if(loadingBar != null){
                        loadingBar.setVisibility(View.GONE);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setText(feedHelper.getActivity().getResources().getString(R.string.nothing_to_show));
                    footerText.setVisibility(View.VISIBLE);
                    break;
            }
        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }


    /**
     * Hides every part of the footer. It reads all three views without null checks, so it relies
     * on the constructor having found them.
     */
    public void clear() {
        loadingBar.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }
}
