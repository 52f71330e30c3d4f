/*
 * Renders campaign widget rows from the helper's main list, where each entry is itself a list of
 * widgets, followed by one footer row. getItemViewType picks a layout code from how many widgets a
 * row holds, and onCreateViewHolder inflates the matching banner holder for that code.
 * onBindViewHolder hands the holder its row and position, or the footer state for the last
 * position. No row data is cached here: every call reads the helper again, so the helper's list
 * must be current whenever the adapter is notified.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.campaign.CampaignBanner2ColumnVH;
import com.app.wooplr.adapters.campaign.CampaignBanner3ColumnVH;
import com.app.wooplr.adapters.campaign.CampaignBannerFullWidthVH;
import com.app.wooplr.adapters.campaign.CampaignFeedLikeCollectionBannerVH;
import com.app.wooplr.adapters.campaign.CampaignFooterVH;
import com.app.wooplr.adapters.campaign.CollectionCampaignNativeBaseVH;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class CollectionCampaignNativeAdapter extends RecyclerView.Adapter<CollectionCampaignNativeBaseVH> {

    /**
     * Source of all rows; getWidgetsMainList is read on every count, type and bind call.
     */
    private CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper;
    private FooterState footerState = FooterState.LOADING_FINISHED;

    public CollectionCampaignNativeAdapter(CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper) {
        this.helper = helper;
    }

    @NonNull
    @Override
    public CollectionCampaignNativeBaseVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                return new CampaignBannerFullWidthVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_banner_single_full_width, viewGroup, false));
            case 2:
                return new CampaignBanner2ColumnVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_banner_2_column, viewGroup, false));
            case 3:
                return new CampaignBanner3ColumnVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_banner_3_column, viewGroup, false));
            case 5:
                return new CampaignFeedLikeCollectionBannerVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feed_collection_banner, viewGroup, false));
            // Code 4 and any other unlisted code get the footer holder.
            default:
                return new CampaignFooterVH(helper, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_load_more_auto, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionCampaignNativeBaseVH checkoutBaseVH, int i) {
        try {
            switch (getItemViewType(i)) {
                case 1:
                case 2:
                case 3:
                case 5:
                    // Widget rows start at position 0, so i indexes the main list directly.
                    checkoutBaseVH.setUp(helper.getWidgetsMainList().get(i), i);
                    break;
                default:
                    checkoutBaseVH.setUpFooter(footerState, i);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three rows of sizes 1, 2 and 3, positions 0 to 2 give types 1, 2 and 3.
        // Position 3 is past the list and gives 4, the footer. An empty or null row also gives 4.
        if (position < getMainListCount() && Utils.isListNonNullAndNonEmpty(helper.getWidgetsMainList().get(position))) {
            if (helper.getWidgetsMainList().get(position).size() == 1) {
                // A single widget becomes type 5 only if it is flagged feed-like and carries a
                // non-empty reseller collection id; otherwise it is a full-width banner.
                if (helper.getWidgetsMainList().get(position).get(0) != null && helper.getWidgetsMainList().get(position).get(0).isFeedLikeCollectionBanner() &&
                        Utils.isNonNullAndNonEmpty(helper.getWidgetsMainList().get(position).get(0).getResellerCollectionId())) {
                    return 5;
                } else {
                    return 1;
                }
            } else if (helper.getWidgetsMainList().get(position).size() == 2) {
                return 2;
            } else if (helper.getWidgetsMainList().get(position).size() == 3) {
                return 3;
            } else {
                // Rows holding four or more widgets also get 4, so they are drawn by the footer
                // holder.
                return 4;
            }
        } else {
            return 4;//return default layout
        }
    }

    @Override
    public int getItemCount() {
        return getMainListCount() + getFooterCount();
    }

    public int getFooterCount() {
        // Exactly one footer is always counted, so the item count is the main list size plus 1.
        return 1;
    }

    public int getMainListCount() {
        return helper.getWidgetsMainList().size();
    }

    public void setFooterState(FooterState footerState) {
        try {
            if (footerState != null)
                this.footerState = footerState;
            // A null argument keeps the old state, and the switch on null throws into the catch,
            // so nothing is refreshed.
            switch (footerState) {
                case NO_RESULT:
                case ERROR:
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                    // The footer is always the last position, so only it is redrawn.
                    notifyItemChanged(getItemCount() - 1);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

}
