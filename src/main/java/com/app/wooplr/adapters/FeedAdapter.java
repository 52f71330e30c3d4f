/*
 * Shows a feed in a RecyclerView as a block of header rows, then the main feed rows, then exactly
 * one footer row. Each position maps to a view type through two integer lists: headersLayoutTypes
 * covers the top rows and feedItemsLayoutTypes covers the middle, while the footer is always last.
 * The row data itself lives in FeedHelper, which holds the feed, carousel and story lists along
 * with the id sets used to drop duplicates. Callers must keep feedItemsLayoutTypes in step with
 * the feed list by pairing addFeedItem with addFeedItemLayoutToList. Carousels and stories each
 * fill a single header row whose holder gets the whole list, so adding entries only refreshes that
 * row.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.feed.FeedAnnouncementPhotoVH;
import com.app.wooplr.adapters.feed.FeedAnnouncementVideoVH2;
import com.app.wooplr.adapters.feed.FeedBaseVH;
import com.app.wooplr.adapters.feed.FeedCarouselVH;
import com.app.wooplr.adapters.feed.FeedCategoriesVH;
import com.app.wooplr.adapters.feed.FeedCollectionViewBannerVH;
import com.app.wooplr.adapters.feed.FeedCollectionViewContentHeavyVH;
import com.app.wooplr.adapters.feed.FeedCollectionViewDefaultVH;
import com.app.wooplr.adapters.feed.FeedCollectionViewShow6VH;
import com.app.wooplr.adapters.feed.FeedFooterVH;
import com.app.wooplr.adapters.feed.FeedProductViewBannerVH;
import com.app.wooplr.adapters.feed.FeedProductViewDefaultVH;
import com.app.wooplr.adapters.feed.FeedStoriesVH;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedBaseVH> {
    /**
     * Shared source of the feed, carousel and story lists and their id sets; every add method
     * writes into it.
     */
    private FeedFragment.FeedHelper feedHelper;
    /**
     * Stays null until setFooterState is called with a non-null value.
     */
    private FooterState footerState;
    /**
     * One pool handed to every stories holder, so their nested lists can reuse item views across
     * holders.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * One entry per header row, in display order; addHeaderLayoutType keeps it free of duplicates.
     */
    private List<Integer> headersLayoutTypes = new ArrayList<>();
    /**
     * Entry i is the view type for feed list item i, so it must match that list in length and
     * order.
     */
    private List<Integer> feedItemsLayoutTypes = new ArrayList<>();


    public FeedAdapter(FeedFragment.FeedHelper feedHelper) {
        this.feedHelper = feedHelper;
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public FeedBaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed here, including an unknown one, falls through to the footer
        // holder.
        switch (viewType) {

            case CAROUSEL:
                return new FeedCarouselVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_carousel, parent, false));

            case STORIES:
                return new FeedStoriesVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_stories_list, parent, false),
                        recycledViewPool);

            case COLLECTION_VIEW_DEFAULT:
                return new FeedCollectionViewDefaultVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_collection_grid, parent, false));

            case COLLECTION_VIEW_BANNER:
                return new FeedCollectionViewBannerVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_collection_banner, parent, false));

            case COLLECTION_VIEW_CONTENT_HEAVY:
                return new FeedCollectionViewContentHeavyVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_collection_content_heavy, parent, false));

            case COLLECTION_VIEW_SHOW_6:
                return new FeedCollectionViewShow6VH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_collection_show_6, parent, false));

            case PRODUCT_VIEW_DEFAULT:
                return new FeedProductViewDefaultVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_product_carousel, parent, false));

            case PRODUCT_VIEW_BANNER:
                return new FeedProductViewBannerVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_product_banner_with_title, parent, false));


            case ANNOUNCEMENT_PHOTO:
                return new FeedAnnouncementPhotoVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_photo, parent, false));


            case ANNOUNCEMENT_VIDEO:
                return new FeedAnnouncementVideoVH2(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_video2, parent, false));

            case CATEGORIES:
                return new FeedCategoriesVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_categories, parent, false));


            case FOOTER:
            default:
                return new FeedFooterVH(feedHelper,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more_auto, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(FeedBaseVH holder, int position) {
        try {
            // Feed-section types bind the feed list entry at position minus the header count. With
            // 2 headers, position 5 binds feed item 3. CATEGORIES has no case of its own and binds
            // by position only.
            switch (getItemViewType(position)) {
                case CAROUSEL:
                    holder.setUpCarousel(feedHelper.getCarouselsList(), position);
                    break;

                case STORIES:
                    holder.setUpStories(feedHelper.getStoriesList(), position);
                    break;

                case FOOTER:
                    holder.setUpFooter(footerState, position);
                    break;

                case COLLECTION_VIEW_DEFAULT:
                case COLLECTION_VIEW_BANNER:
                case COLLECTION_VIEW_CONTENT_HEAVY:
                case COLLECTION_VIEW_SHOW_6:
                case PRODUCT_VIEW_DEFAULT:
                case PRODUCT_VIEW_BANNER:
                case ANNOUNCEMENT_PHOTO:
                case ANNOUNCEMENT_VIDEO:
                    holder.setUp(feedHelper.getFeedList().get(position - getHeadersCount()), position);
                    break;


                default:
                    holder.setUp(position);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 2 headers and 10 feed types, positions 0–1 are headers, 2–11 are feed rows and 12
        // is the footer.
        if (position < getHeadersCount()) {
            return headersLayoutTypes.get(position);
        } else if (position < getHeadersCount() + getFeedMainListCount()) {
            return feedItemsLayoutTypes.get(position - getHeadersCount());
        } else {
            return FOOTER;
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, so the count is at least 1 even when both lists are empty.
        return getHeadersCount() + getFeedMainListCount() + getFooterCount();
    }

    public int getHeadersCount() {
        return headersLayoutTypes.size();
    }


    public int getFeedMainListCount() {
        return feedItemsLayoutTypes.size();
    }

    public int getFooterCount() {
        return 1;
    }


    /**
     * Returns the live list rather than a copy; addFeedItemLayoutToList adds to it through this
     * getter.
     */
    public List<Integer> getFeedItemsLayoutTypeList() {
        return feedItemsLayoutTypes;
    }

    /**
     * Returns the live header list, so changes made by callers take effect directly.
     */
    public List<Integer> getHeadersLayoutTypeList() {
        return headersLayoutTypes;
    }

    public FooterState getFooterState() {
        return footerState;
    }

    /**
     * View type ids used by the switches; they must stay distinct or two row kinds would share a
     * holder.
     */
    public static final int CAROUSEL = 1;
    public static final int STORIES = 2;
    public static final int CATEGORIES = 14;


    public static final int FOOTER = 5;

    public static final int COLLECTION_VIEW_DEFAULT = 6;
    public static final int COLLECTION_VIEW_BANNER = 7;
    public static final int COLLECTION_VIEW_CONTENT_HEAVY = 8;
    public static final int COLLECTION_VIEW_SHOW_6 = 9;

    public static final int PRODUCT_VIEW_DEFAULT = 10;
    public static final int PRODUCT_VIEW_BANNER = 11;

    public static final int ANNOUNCEMENT_PHOTO = 12;
    public static final int ANNOUNCEMENT_VIDEO = 13;


    /**
     * Inserts a header type by fixed ordering rules and returns false if it is already present; it
     * does not notify. CAROUSEL always goes first. CATEGORIES goes right after a leading CAROUSEL,
     * or else first. Other types are appended. Adding STORIES, then CAROUSEL, then CATEGORIES
     * gives [STORIES], then [CAROUSEL, STORIES], then [CAROUSEL, CATEGORIES, STORIES].
     */
    public boolean addHeaderLayoutType(int layoutType) {

        if (!headersLayoutTypes.contains(layoutType)) {
            if (headersLayoutTypes.size() == 0) {
                return headersLayoutTypes.add(layoutType);
            } else {
                if (layoutType == CAROUSEL) {
                    headersLayoutTypes.add(0, layoutType);
                    return true;
                } else if (layoutType == CATEGORIES) {
                    if (headersLayoutTypes.get(0) == CAROUSEL) {
                        headersLayoutTypes.add(1, layoutType);
                        return true;
                    } else {
                        headersLayoutTypes.add(0, layoutType);
                        return true;
                    }
                } else if (layoutType == STORIES) {
                    // With one header present, STORIES follows a CAROUSEL or CATEGORIES and
                    // otherwise goes before it. With two or more headers, STORIES is appended, so
                    // [CAROUSEL, X] becomes [CAROUSEL, X, STORIES].
                    if (headersLayoutTypes.size() == 1) {
                        if (headersLayoutTypes.get(0) == CAROUSEL || headersLayoutTypes.get(0) == CATEGORIES) {
                            return headersLayoutTypes.add(layoutType);
                        } else {
                            headersLayoutTypes.add(0, layoutType);
                            return true;
                        }
                    } else {
                        return headersLayoutTypes.add(layoutType);
                    }
                } else {
                    return headersLayoutTypes.add(layoutType);
                }
            }

        }
        return false;
    }

    /**
     * The parameter is an Integer so that remove(Object) drops the matching value; an int would
     * call remove(int) and treat the value as an index.
     */
    public boolean removeHeaderLayoutType(Integer layoutType) {
        if (headersLayoutTypes.contains(layoutType)) {
            return headersLayoutTypes.remove(layoutType);
        }
        return false;
    }

    /**
     * The id set's add returns false for an id already seen, so a duplicate is ignored. With
     * isAtTop, the item goes in at the pinned-items count so pinned items stay ahead of it: with 2
     * pinned items it lands at index 2. The layout list is not touched and nothing is notified.
     */
    public boolean addFeedItem(FeedItem feedItem, boolean isAtTop) {
        if (feedHelper.getFeedItemIdsSet().add(feedItem.getId())) {
            if (isAtTop) {
                feedHelper.getFeedList().add(feedHelper.getPinnedItemsCountPrevious(), feedItem);
                return true;
            } else {
                return feedHelper.getFeedList().add(feedItem);
            }
        }
        return false;
    }

    public boolean addFeedItem(FeedItem feedItem, int position) {
        // A negative position is rejected before the id set is touched, so no id is recorded for
        // an item that was not added.
        if (position >= 0 && feedHelper.getFeedItemIdsSet().add(feedItem.getId())) {
            feedHelper.getFeedList().add(position, feedItem);
            return true;
        }
        return false;
    }

    /**
     * Uses the same pinned-count placement as addFeedItem, so a layout type added with the same
     * isAtTop flag lines up with its item. A null type is ignored.
     */
    public boolean addFeedItemLayoutToList(Integer ltvFeedItem, boolean isAtTop) {
        if (ltvFeedItem != null) {
            if (isAtTop) {
                getFeedItemsLayoutTypeList().add(feedHelper.getPinnedItemsCountPrevious(), ltvFeedItem);
                return true;
            } else {
                return getFeedItemsLayoutTypeList().add(ltvFeedItem);
            }
        }
        return false;
    }

    /**
     * Appends carousels whose ids are new, in the given order, then refreshes the single carousel
     * header row once if anything was added.
     */
    public boolean addCarouselFeedItems(List<FeedItemCarousel> carousels) {
        try {
            boolean isItemsProcessed = false;
            for (FeedItemCarousel carousel : carousels) {
                if (feedHelper.getCarouselFeedItemIdsSet().add(carousel.getId())) {
                    feedHelper.getCarouselsList().add(carousel);
                    isItemsProcessed = true;
                }
            }
            if (isItemsProcessed) {
                notifyItemChanged(headersLayoutTypes.indexOf(CAROUSEL));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    public boolean addStoriesFeedItems(List<FeedItemStory> stories) {
        try {
            boolean isItemsProcessed = false;

            // When stories already exist, new ones are simply appended. For an empty list, BROWSE
            // stories go to the front, CUSTOM stories go to index 1 if the list is non-empty or
            // else to 0, and others are appended. The input [A(other), B(BROWSE), C(CUSTOM)]
            // becomes [A], then [B, A], then [B, C, A].
            if (feedHelper.getStoriesList().size() > 0) {
                for (FeedItemStory story : stories) {
                    isItemsProcessed |= addStoryFeedItem(-1, story);
                }
            } else {
                Iterator<FeedItemStory> iterator = stories.listIterator();

                while (iterator.hasNext()) {
                    FeedItemStory story = iterator.next();
                    if (story.getType().equalsIgnoreCase("BROWSE")) {
                        isItemsProcessed |= addStoryFeedItem(0, story);
                    } else if (story.getType().equalsIgnoreCase("CUSTOM")) {
                        if (feedHelper.getStoriesList().size() > 0) {
                            isItemsProcessed |= addStoryFeedItem(1, story);
                        } else {
                            isItemsProcessed |= addStoryFeedItem(0, story);
                        }
                    } else {
                        isItemsProcessed |= addStoryFeedItem(-1, story);
                    }
                }
            }

            if (isItemsProcessed) {
                notifyItemChanged(headersLayoutTypes.indexOf(STORIES));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * A position of -1 means append; any other value is the insert index. A story whose id is
     * already in the set is skipped and false is returned.
     */
    private boolean addStoryFeedItem(int position, FeedItemStory story) {
        try {
            if (position != -1) {
                if (feedHelper.getStoriesFeedItemIdsSet().add(story.getId())) {
                    feedHelper.getStoriesList().add(position, story);
                    return true;
                }
            } else {
                if (feedHelper.getStoriesFeedItemIdsSet().add(story.getId())) {
                    feedHelper.getStoriesList().add(story);
                    return true;
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    public void setFooterState(FooterState footerState) {
        try {
            // A null argument leaves the stored state as it was.
            if (footerState != null) {
                this.footerState = footerState;
            }
            switch (footerState) {
                case NO_RESULT:
                case ERROR:
                case NOTHING_MORE:
                case LOADING_FINISHED:
                case LOADING_MORE:
                    // The footer is always the last row, so only that position is refreshed, and
                    // only for the five states listed here.
                    notifyItemChanged(getItemCount() - 1);
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
