/*
 * Base RecyclerView holder for feed rows: it keeps the shared FeedHelper and whatever data the
 * adapter binds. For collection, product, announcement-photo and announcement-video holders, it
 * also fills a card-type label and a date section header. The constructor looks up those shared
 * views only for those four holder kinds, and setUp(FeedItem, int) applies the label and date
 * logic under the same check, so other subclasses never touch views that were not looked up. The
 * list setters only store their argument, and setUpFooter and setUp(int) do nothing here, leaving
 * them for subclasses to override. Date headings come from comparing the item's publish time with
 * the previous feed item's through the helper.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class FeedBaseVH extends RecyclerView.ViewHolder {

    // Feed card type section - start
    protected LinearLayout llTypeOfCardLabel;
    protected ImageView ivCardType;
    protected WooplrTextView tvCardLabel, tvCardLabelOnSale;
    // Feed card type section - end

    // Feed date section - start
    protected LinearLayout llDateSection;
    // Feed date section - end

    protected FeedItem feedItem;
    /**
     * Lists handed over by the setUp* list methods; this class only stores them for subclasses to
     * read, and the position argument is ignored.
     */
    protected java.util.List<FeedItem> futureFeedItems;
    protected java.util.List<FeedItemStory> feedItemStories;
    protected java.util.List<FeedItemCarousel> feedItemCarousels;

    /**
     * Shared link to the fragment: the activity, adapter, feed list, pinned count and share
     * actions all come through it.
     */
    protected FeedFragment.FeedHelper feedHelper;

    public FeedBaseVH(FeedFragment.FeedHelper helper, View itemView) {
        super(itemView);
        feedHelper = helper;

        // Common views

        try {

            // instanceof already sees the concrete subclass here, even though the subclass
            // constructor has not run yet. So only these four holder kinds look up the label and
            // date views, and in every other subclass these fields stay null.
            if (this instanceof FeedCollectionViewBaseVH || this instanceof FeedProductViewBaseVH
                    || this instanceof FeedAnnouncementPhotoVH
                    || this instanceof FeedAnnouncementVideoVH2) {

                ivCardType = (ImageView) itemView.findViewById(R.id.ivCardType);
                tvCardLabel = (WooplrTextView) itemView.findViewById(R.id.tvCardLabel);
                tvCardLabelOnSale = (WooplrTextView) itemView.findViewById(R.id.tvCardLabelOnSale);
                llTypeOfCardLabel = (LinearLayout) itemView.findViewById(R.id.llTypeOfCardLabel);
                llDateSection = (LinearLayout) itemView.findViewById(R.id.llDateSection);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    public void setUp(FeedItem model, int position) {
        try {
            feedItem = model;

            // Same four kinds as in the constructor, which keeps updateCardType and
            // updateDateSection away from holders whose label and date views were never looked up.
            if (this instanceof FeedCollectionViewBaseVH || this instanceof FeedProductViewBaseVH
                    || this instanceof FeedAnnouncementPhotoVH
                    || this instanceof FeedAnnouncementVideoVH2) {
                updateCardType(model);
                updateDateSection(feedItem, position);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    public void setUpFutureFeedItems(List<FeedItem> model, int position) {
        try {
            futureFeedItems = model;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    public void setUpStories(List<FeedItemStory> model, int position) {
        try {
            feedItemStories = model;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    public void setUpCarousel(java.util.List<FeedItemCarousel> model, int position) {
        try {
            feedItemCarousels = model;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * setUpFooter and setUp(int) do nothing by default; FeedCategoriesVH overrides setUp(int) to
     * bind a row that carries no single FeedItem.
     */
    public void setUpFooter(FooterState footerState, int position) {

    }

    public void setUp(int position) {

    }

    /**
     * Shows the label row only when the card type is non-empty. Four known types set an icon plus
     * text, "SALE" swaps both for the separate sale label, and any other non-empty value shows the
     * row without changing the icon or text.
     */
    private void updateCardType(FeedItem model) {
        try {
            boolean showOnSale = false;
            if (Utils.isNonNullAndNonEmpty(model.getTypeOfCard())) {
                llTypeOfCardLabel.setVisibility(View.VISIBLE);
                if (model.getTypeOfCard().equalsIgnoreCase("TREDNING")) { // Trending
                    ivCardType.setImageResource(R.drawable.ic_trending_feed);
                    tvCardLabel.setText(feedHelper.getActivity().getString(R.string.feed_card_type_value_trending));

                } else if (model.getTypeOfCard().equalsIgnoreCase("HOT_SELLING")) { // Hot selling
                    ivCardType.setImageResource(R.drawable.ic_hot_selling_feed);
                    tvCardLabel.setText(feedHelper.getActivity().getString(R.string.feed_card_type_value_hot_selling));

                } else if (model.getTypeOfCard().equalsIgnoreCase("NEW_LAUNCH")) { // New Launch
                    ivCardType.setImageResource(R.drawable.ic_hot_selling_feed);
                    tvCardLabel.setText(feedHelper.getActivity().getString(R.string.feed_card_type_value_new_launch));

                } else if (model.getTypeOfCard().equalsIgnoreCase("ETHNIC")) { // Ethnic
                    ivCardType.setImageResource(R.drawable.ic_ethnic_feed);
                    tvCardLabel.setText(feedHelper.getActivity().getString(R.string.feed_card_type_value_ethnic));

                } else if (model.getTypeOfCard().equalsIgnoreCase("SALE")) { // SALE
                    showOnSale = true;
                    tvCardLabelOnSale.setText(feedHelper.getActivity().getString(R.string.feed_card_type_value_on_sale));
                }

                // Visibility is set in both branches because holders are recycled: a sale card
                // followed by a trending card would otherwise keep the sale label and the hidden
                // icon.
                if (showOnSale) {
                    ivCardType.setVisibility(View.GONE);
                    tvCardLabel.setVisibility(View.GONE);
                    tvCardLabelOnSale.setVisibility(View.VISIBLE);
                } else {
                    ivCardType.setVisibility(View.VISIBLE);
                    tvCardLabel.setVisibility(View.VISIBLE);
                    tvCardLabelOnSale.setVisibility(View.GONE);
                }
            } else {
                llTypeOfCardLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * With storage permission, the bottom-button action runs at once. Without it, the current item
     * is first stored on the helper, and then the permission info screen opens with source "feed",
     * the position and the fragment.
     */
    protected void openShareScreenV2(int position) {
        try {

            if (feedHelper.getActivity().hasStoragePermission()) {
                feedHelper.handleFeedCardBottomButtonActions(position, feedItem);

            } else {
                feedHelper.setClickedFeedItem(feedItem);
                Utils.openSharePermissionInfoActivity(feedHelper.getActivity(), "feed", position, true, feedHelper.getFragment());
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Picks the heading above a card from its adapter position. With 2 headers and 3 pinned items
     * the boundary is 5: positions 0 to 2 get "Featured", 3 and 4 get none, position 5 compares
     * against 0L, and position 6 compares against feed list index 6 - 2 - 1 = 3, the item just
     * before it.
     */
    private void updateDateSection(FeedItem feedItem, int itemPostion) {
        try {
            String sectionHeading = null;

            if (itemPostion < feedHelper.getAdapter().getHeadersCount() + feedHelper.getPinnedItemsCountCurrent()) {
                // Item is a header/pinned item so no date label required
                if (itemPostion < feedHelper.getAdapter().getHeadersCount() + 1) {
                    // It is header section and first item is "Featured", hence showing "Featured" as label
                    sectionHeading = feedHelper.getActivity().getString(R.string.lbl_featured);
                }

            } else {
                if (itemPostion - (feedHelper.getAdapter().getHeadersCount() + feedHelper.getPinnedItemsCountCurrent()) == 0) {
                    sectionHeading = feedHelper.getDateForCard(0L, feedItem.getPublishedOn());

                } else {
                    // Compare date of previous item with current item
                    sectionHeading = feedHelper.getDateForCard(feedHelper.getFeedList().get(itemPostion - feedHelper.getAdapter().getHeadersCount() - 1).getPublishedOn(), feedItem.getPublishedOn());
                }

            }

            // Display date section
            if (Utils.isNonNullAndNonEmpty(sectionHeading)) {
                // A non-empty heading shows the section with that text, and null or empty hides
                // it, so a recycled holder does not keep an older heading.
                llDateSection.setVisibility(View.VISIBLE);
                WooplrTextView tvDate = (WooplrTextView) llDateSection.findViewById(R.id.tvDate);
                tvDate.setText(sectionHeading);

            } else {
                llDateSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

}
