/*
 * Binds a video announcement card in the feed and handles its tap. setUp fills the texts with
 * FeedAnnouncementPhotoVH.bindText and builds the thumbnail URL from the video id. onClick first
 * records the video as viewed when the header lists it for hiding, then opens the video screen.
 * The viewed list is held by feedHelper and is also handed to Global.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Announcement card with a YouTube video: title, description and the video's thumbnail, plus the
 * card label and date that the base holder binds. A tap on the card plays the video.
 */
public class FeedAnnouncementVideoVH2 extends FeedBaseVH implements View.OnClickListener {

    private WooplrTextView tvTitle;
    private WooplrTextView tvDescription;
    private WooplrImageView thumbnailImage;

    public FeedAnnouncementVideoVH2(FeedFragment.FeedHelper helper, View itemView) {
        super(helper, itemView);
        tvTitle = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        tvDescription = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
        thumbnailImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
        // Only llRoot gets the listener, which is why onClick never checks the view id.
        itemView.findViewById(R.id.llRoot).setOnClickListener(this);
    }

    @Override
    public void setUp(FeedItem model, int position) {
        super.setUp(model, position);
        try {
            FeedAnnouncementPhotoVH.bindText(tvTitle, feedHelper.getCardTitle(model));
            FeedAnnouncementPhotoVH.bindText(tvDescription, feedHelper.getCardDescription(model));
            // The video source is its YouTube id. FeedFragment adds a video card only when the
            // source is set.
            thumbnailImage.setImageURI(String.format(Locale.ENGLISH, WooplrUrls.YOUTUBE_VIDEO_THUMB_IMG_URL_480X360.getUrl(), model.getVideo().getSource()));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Recording runs first and catches its own errors, so a failure there never stops the
            // video from opening.
            markViewedIfInHideList();
            // The video id is sent with the card title and feed as the source label.
            Utils.openVideoActivityForProduct(feedHelper.getActivity(), feedItem.getVideo().getSource(), "feed", feedHelper.getCardTitle(feedItem));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * A video on the header hide list is recorded as viewed, so FeedFragment leaves it out of the
     * next feed it builds.
     */
    private void markViewedIfInHideList() {
        try {
            // Only ids on the header's hide list are recorded; other videos stay in the feed
            // however often they are played.
            if (feedHelper.isVideoItemIdIsInHideListFromHeaderJson(feedItem.getId())) {
                List<String> viewedVideoIds = feedHelper.getViewedVideoIdsList();
                // A missing list starts empty, so the first recorded id is still saved.
                if (viewedVideoIds == null) {
                    viewedVideoIds = new ArrayList<>();
                }
                // The contains check keeps each id once and skips both saves when the id is
                // already there.
                if (!viewedVideoIds.contains(feedItem.getId())) {
                    viewedVideoIds.add(feedItem.getId());
                    // The helper and Global are given the same list object.
                    feedHelper.setViewdVideoIdsList(viewedVideoIds);
                    Global.getInstance().saveViewedVideoIdsList(viewedVideoIds);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
