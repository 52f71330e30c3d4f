/*
 * Binds a photo announcement card in the feed. setUp runs the base setUp, fills the title and
 * description through bindText, clears the image, and then gives it a Fresco controller for the
 * transformed photo URL.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

/**
 * Announcement card with a photo: title, description and the photo, plus the card label and date
 * that the base holder binds.
 */
public class FeedAnnouncementPhotoVH extends FeedBaseVH {

    private WooplrTextView tvTitle;
    private WooplrTextView tvDescription;
    private WooplrImageView photoImage;

    public FeedAnnouncementPhotoVH(FeedFragment.FeedHelper helper, View itemView) {
        super(helper, itemView);
        tvTitle = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        tvDescription = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
        // The photo sits in the view with id ivProductBanner; the video card uses the same id for
        // its thumbnail.
        photoImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
    }

    @Override
    public void setUp(FeedItem model, int position) {
        super.setUp(model, position);
        // Texts are bound before the photo, so a card whose photo lookup throws still shows its
        // title and description, while its image stays cleared.
        try {
            bindText(tvTitle, feedHelper.getCardTitle(model));
            bindText(tvDescription, feedHelper.getCardDescription(model));

            // Cleared first, so a recycled holder does not show the previous card's photo.
            photoImage.setImageURI("");
            // FeedFragment adds a photo card only when the photo has a source.
            String imageUrl = Utils.getTransformedImageUrl(ImageSize.EXTRA_LARGE, model.getPhoto().getSource(), feedHelper.getActivity());
            // An empty URL leaves the cleared image in place and starts no request.
            if (Utils.isNonNullAndNonEmpty(imageUrl)) {
                // Auto-play lets an animated photo run without a tap.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUrl).setAutoPlayAnimations(true).build();
                // Setting the controller replaces the cleared image with the new request.
                photoImage.setController(controller);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * An empty text hides its view. The video announcement card binds its texts with this too.
     */
    static void bindText(WooplrTextView textView, String text) {
        // On an empty text the view keeps its old text but is hidden, so the next non-empty bind
        // must set both the text and the visibility.
        if (Utils.isNonNullAndNonEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
