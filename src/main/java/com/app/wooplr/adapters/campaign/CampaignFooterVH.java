/*
 * Draws the list's footer row for each FooterState. setUpFooter first hides the root, progress bar
 * and text through clear, then turns on only what the state needs. Loading shows the progress bar,
 * while the nothing-more, error and no-result states each show a string resource in the text view.
 * A finished load collapses the whole row. All three views are looked up once in the constructor,
 * without a try, so a failed cast there reaches the caller.
 */
package com.app.wooplr.adapters.campaign;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

public class CampaignFooterVH extends CollectionCampaignNativeBaseVH {
    private View rootView;
    private WooplrProgressBar progressBar;
    private WooplrTextView footerText;
    public CampaignFooterVH(CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper, View itemView) {
        super(helper, itemView);
        rootView = itemView;
        progressBar = (WooplrProgressBar) itemView.findViewById(R.id.loading_show_more);
        footerText = (WooplrTextView) itemView.findViewById(R.id.footer_text);
    }

    @Override
    public void setUpFooter(FooterState footerState, int position) {
        super.setUpFooter(footerState, position);
        try{
            // Without a root view there is nothing to show, so the call returns before touching
            // any child view.
            if (rootView == null) {
                return;
            }
            // Reset first so each case only turns views on. Any view a case does not mention stays
            // GONE.
            clear();
            switch (footerState) {
                case LOADING_MORE: {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The root is only shown here when the progress bar exists; otherwise it
                        // stays hidden from clear.
                        rootView.setVisibility(View.VISIBLE);
                    }
                    footerText.setVisibility(View.GONE);
                }
                break;
                case NOTHING_MORE: {
                    if(footerText != null) {
                        footerText.setText(helper.getActivity().getResources().getString(R.string.nothing_more_to_show));
                        footerText.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                    rootView.setVisibility(View.VISIBLE);

                }
                break;
                // A finished load collapses the row. The root goes GONE, so its invisible children
                // take no space.
                case LOADING_FINISHED: {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                    footerText.setVisibility(View.INVISIBLE);
                    rootView.setVisibility(View.GONE);

                }
                break;
                case ERROR: {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    footerText.setText(helper.getActivity().getResources().getString(R.string.error_occurred));
                    rootView.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.VISIBLE);
                }
                break;
                // Falls through into default, which only breaks, so nothing more happens after the
                // no-result text is shown.
                case NO_RESULT:{
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);

                    }
                    rootView.setVisibility(View.VISIBLE);
                    footerText.setText(helper.getActivity().getResources().getString(R.string.nothing_to_show));
                    footerText.setVisibility(View.VISIBLE);

                } default:
                    break;
            }
        }
        catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }

    /**
     * Has no null checks, so a missing view throws. Inside setUpFooter that throw is logged by its
     * catch, and the rest of the state change is skipped.
     */
    public void clear()
    {
        progressBar.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }
}
