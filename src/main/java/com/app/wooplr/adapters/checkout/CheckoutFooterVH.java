/*
 * Drives the footer row at the end of the checkout list from a FooterState. setUpFooter first
 * hides everything through clear(), then shows only what the state needs. The spinner shows while
 * loading more and the error text shows on ERROR. NOTHING_MORE and NO_RESULT show an empty visible
 * footer, and LOADING_FINISHED leaves the whole footer gone.
 */
package com.app.wooplr.adapters.checkout;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.enums.FooterState;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

public class CheckoutFooterVH extends CheckoutBaseVH {

    private View footerView;
    private WooplrProgressBar loadingProgressBar;
    private WooplrTextView footerText;

    public CheckoutFooterVH(View itemView, CheckoutActivity.CheckoutHelper helper) {
        super(itemView, helper);

        //Initializing views
        footerView = itemView;
        loadingProgressBar = (WooplrProgressBar) itemView.findViewById(R.id.loading_show_more);
        footerText = (WooplrTextView) itemView.findViewById(R.id.footer_text);
    }
    @Override
    public void setUpFooter(FooterState footerState) {
        super.setUpFooter(footerState);
        try {
            if (footerView == null) {
                return;
            }
            // Because everything is reset first, each case only turns on its own parts, and a
            // state that reaches default leaves the footer fully hidden.
            clear();

            switch (footerState) {
                case LOADING_MORE: {
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    footerText.setVisibility(View.GONE);
                }
                break;
                case LOADING_FINISHED: {
                    if (loadingProgressBar != null) {
                        // INVISIBLE keeps the spinner's space, but the row itself is set to GONE,
                        // so nothing shows.
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                    }
                    footerText.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.GONE);
                }
                break;

                case NOTHING_MORE: {
                    if (footerText != null) {
                        footerText.setText(helper.getActivity().getResources().getString(R.string.nothing_more_to_show));
                        footerText.setVisibility(View.GONE);
                    }
                    loadingProgressBar.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                }
                break;

                case NO_RESULT: {
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);

                    }
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.GONE);
                }
                break;

                case ERROR: {
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                    // ERROR is the only state that makes the text visible, filled from
                    // R.string.error_occurred.
                    footerText.setText(helper.getActivity().getResources().getString(R.string.error_occurred));
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.VISIBLE);

                }
                break;


                default:
                    break;
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Hides the spinner, the text and the whole row without null checks, so it needs
     * loading_show_more and footer_text to have been found in the layout.
     */
    public void clear() {
        loadingProgressBar.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

}
