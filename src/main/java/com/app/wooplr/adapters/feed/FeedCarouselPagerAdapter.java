/*
 * Supplies the banner pages of the feed carousel to an infinite pager. getView inflates or reuses
 * a page, loads the item's banner image through Fresco, and tags the image view with its
 * FeedItemCarousel. The click listener, set once per holder, reads that tag, logs a banner tap and
 * opens the item's URL either as an in-app screen or as a web page.
 */
package com.app.wooplr.adapters.feed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.InfinitePager.InfinitePagerAdapter;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.List;

public class FeedCarouselPagerAdapter extends InfinitePagerAdapter {

	private java.util.List<FeedItemCarousel>  carouselItems;
    private FeedFragment.FeedHelper feedHelper;

	public FeedCarouselPagerAdapter( java.util.List<FeedItemCarousel> items, FeedFragment.FeedHelper helper) {
		carouselItems = items;
		feedHelper = helper;
	}

	/**
	 * One holder per inflated page, stored as the page's tag. Its click listener is attached once
	 * and finds the current item through the image view's tag, so it stays correct when the page
	 * is rebound to another item.
	 */
	private class ImageHolder {
		private WooplrImageView imageView;

		public ImageHolder(View convertView) {
			imageView = (WooplrImageView) convertView.findViewById(R.id.imgViewCarousel);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        FeedItemCarousel carouselItem = (FeedItemCarousel)view.getTag();
                        // Feed carousel item card - analytics
                        AnalyticsHelper.logEntityTappedEvent(feedHelper.getActivity(), "banner", carouselItem.getTitle(), feedHelper.getOrigin());

                        // An empty or missing URL ends the tap after the analytics event.
                        // Otherwise an in-app screen intent is tried first, and the URL is loaded
                        // as a web page only when no intent is returned.
                        if (Utils.isNonNullAndNonEmpty(carouselItem.getUrl())) {
                            Intent targetScreenIntent = Utils.getTargetScreenIntent(carouselItem.getUrl(),
                                    feedHelper.getActivity(), feedHelper.getActivity().getOAuthString(), "carousel", false);

                            if (targetScreenIntent != null) {
                                feedHelper.getActivity().startActivity(targetScreenIntent);

                            } else {
                                Utils.handleWebUrlLoading2(carouselItem.getUrl(),
                                        carouselItem.getTitle(), "carousel", feedHelper.getActivity());

                            }
                        }

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                }
            });
		}
	}

	@Override
	public int getItemCount() {
		return carouselItems.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FeedCarouselPagerAdapter.ImageHolder imageHolder;
		if (convertView != null) {
			imageHolder = (FeedCarouselPagerAdapter.ImageHolder) convertView.getTag();

		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.layout_carousel_image, parent, false);
			imageHolder = new FeedCarouselPagerAdapter.ImageHolder(convertView);
			convertView.setTag(imageHolder);
		}
		FeedItemCarousel carousel = carouselItems.get(position);
		String bannerUrl = null;
		// The mphoto source wins when it is non-empty; otherwise the photo source is used whenever
		// it is not null, even if empty. With neither, the URL is passed on as null.
		if (carousel.getMphoto() != null && Utils.isNonNullAndNonEmpty(carousel.getMphoto().getSource())) {
			bannerUrl = carousel.getMphoto().getSource();

		} else if (carousel.getPhoto() != null && carousel.getPhoto().getSource() != null) {
			bannerUrl = carousel.getPhoto().getSource();

		}


		try {

			// Set image - Fresco - Start
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Utils.getTransformedImageUrl(ImageSize.BANNER_RECTANGLE, bannerUrl, feedHelper.getActivity()))
                    .setAutoPlayAnimations(true)
                    .build();
			imageHolder.imageView.setController(controller);
			// Set image - Fresco - End

		} catch (Exception e) {
			WooplrLogger.d(e);
		}

        // Set outside the try, so the tag points at the bound item even if the image load throws;
        // the click listener depends on this tag.
        imageHolder.imageView.setTag(carousel);
		return convertView;
	}
}
