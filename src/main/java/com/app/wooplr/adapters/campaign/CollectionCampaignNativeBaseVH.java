/*
 * Base RecyclerView holder for the native collection-campaign screen. Subclasses store their data
 * through setUp, fill banner rows with setupValuesToBannerItem, and route taps through
 * bannerItemOnClickListener. Image URLs are rewritten to ask for a width and quality that match
 * the given ImageSize before Fresco loads them. A tap reads the widget back from the row's tag and
 * opens either the native campaign screen or the screen or web page that the target resolves to.
 */
package com.app.wooplr.adapters.campaign;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.FragmentReplaceActivity;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.models.campaign.CollectionCampaignWidget;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.SquareImageView;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class CollectionCampaignNativeBaseVH extends RecyclerView.ViewHolder {

    /**
     * Supplies the activity and origin used for image URL transforms and for every navigation
     * started from a banner.
     */
    protected CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper;
    protected List<CollectionCampaignWidget> widgetList;
    protected int position;

    public CollectionCampaignNativeBaseVH(CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper,
                                          View itemView) {
        super(itemView);
        this.helper = helper;
    }

    /**
     * Only stores the list and position for subclasses to bind from; no views are touched here.
     */
    public void setUp(List<CollectionCampaignWidget> widgetList, int position) {
        try {
            this.widgetList = widgetList;
            this.position = position;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Empty hook that subclasses rendering a footer override.
     */
    public void setUpFooter(FooterState footerState, int dataCount) {
    }

    /**
     * Loads image into provided image view
     *
     * @param url            Url of image
     * @param thumbImageView Image view in which image is to be loaded
     * @param queType        Image size whose width is used for the url
     *
     * @return url which is loaded to provided image view
     */
    public String loadImageToImageView(String url, WooplrImageView thumbImageView,
                                       ImageSize queType) {
        try {
            if (Utils.isNonNullAndNonEmpty(url)) {
                if (url.startsWith("http")) {

                    // Turns the f_auto token into a width token: with a width of 300,
                    // "f_auto,q_auto" first becomes "f_auto,w_300,q_auto" and then, once "f_auto,"
                    // is stripped, "w_300,q_auto".
                    if (url.contains("f_auto")) {
                        url = url.replace("f_auto", "f_auto,w_" + queType.getWidth());
                        if (url.contains("f_auto,")) {
                            url = url.replace("f_auto,", "");
                        } else {
                            url = url.replace("f_auto", "");
                        }
                    }
                    // If the width is already present, only the quality is pinned to 70, so
                    // "w_300,q_auto" ends as "w_300,q_70"; otherwise the width is inserted in
                    // front of the quality.
                    if (url.contains("q_auto")) {
                        if (url.contains("w_" + queType.getWidth())) {
                            //replace q_auto with q_70
                            url = url.replace("q_auto", "q_70");
                        } else {
                            //replace q_auto with the width and q_70
                            url = url.replace("q_auto", "w_" + queType.getWidth() + ",q_70");
                        }
                    }

                    // Any URL that contains none of these extensions, in exactly this case, gets
                    // .webp appended, for example a .png or an extensionless path.
                    if (!url.contains(".jpg") && !url.contains(".jpeg")
                        && !url.contains(".JPG") && !url.contains(".JPEG")
                        && !url.contains(".gif") && !url.contains(".GIF") && !url.contains(".webp")) {
                        url = url + ".webp";
                    }
                } else {
                    // Relative paths go to Utils.getTransformedImageUrl, which builds the full URL
                    // for this size.
                    url = Utils.getTransformedImageUrl(queType, url, helper.getActivity());
                }

                thumbImageView.setController(Fresco.newDraweeControllerBuilder()
                                                   .setUri(url)
                                                   .setAutoPlayAnimations(true)
                                                   .build());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Returns the rewritten URL, the input unchanged when it is null or empty (nothing is
        // loaded then), or the partly rewritten URL if an exception stopped the work.
        return url;
    }

    /**
     * Turns a banner's target string into navigation; a null widget or an empty target does
     * nothing.
     */
    protected void handleBannerClick(CollectionCampaignWidget campaignWidget) {
        try {
            if (campaignWidget != null) {
                if (Utils.isNonNullAndNonEmpty(campaignWidget.getTarget())) {
                    // Targets under /db/c/ open the native campaign fragment inside
                    // FragmentReplaceActivity, with a property key derived from the target and the
                    // helper's origin.
                    if (campaignWidget.getTarget().startsWith("/db/c/")) {
                        Intent intent = new Intent(helper.getActivity(), FragmentReplaceActivity.class);
                        intent.putExtra("which_fragment",
                            "collection_campaign_native");
                        if (Utils.isNonNullAndNonEmpty(campaignWidget.getTarget())) {
                            String propertyKey = Utils.getPropertyKeyForCollectionCampaignNative(campaignWidget
                                                                                                     .getTarget());
                            intent.putExtra("property_key", propertyKey);
                        } else {
                            return;
                        }
                        intent.putExtra("origin", helper.getOrigin());
                        helper.getActivity().startActivity(intent);
                    } else {
                        // Other targets are mapped to an app screen intent; when none matches, the
                        // target is passed to Utils.handleWebUrlLoading2 instead.
                        Intent intent2 = Utils.getTargetScreenIntent(campaignWidget.getTarget(),
                            helper.getActivity(), helper.getActivity()
                                                        .getOAuthString(),
                            helper.getOrigin(),
                            false);
                        if (intent2 != null) {
                            helper.getActivity().startActivity(intent2);
                        } else {
                            Utils.handleWebUrlLoading2(campaignWidget.getTarget(),
                                null,
                                helper.getOrigin(),
                                helper.getActivity());
                        }
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void setupValuesToBannerItem(LinearLayout bannerItem, CollectionCampaignWidget bannerWidget,
                                        ImageSize queType) {
        if (bannerWidget != null) {


            try {
                String previewImageUrl = bannerWidget.getUrl();
                SquareImageView bannerImageView = (SquareImageView) bannerItem.findViewById(R.id.ivBanner);
                loadImageToImageView(previewImageUrl, bannerImageView, queType);
                // The widget is stored as the row's tag so the click listener can recover it;
                // bannerItem must hold an R.id.ivBanner SquareImageView, otherwise the cast throws
                // and is logged.
                bannerItem.setTag(bannerWidget);


            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * Shared listener for banner rows that expects the clicked view's tag to be a
     * CollectionCampaignWidget, as setupValuesToBannerItem sets it; any other tag type throws and
     * is logged.
     */
    protected View.OnClickListener bannerItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The view is disabled temporarily (argument 1500) so a quick double tap does not
                // start the target twice.
                helper.getActivity().disableViewTemporary(v, 1500);
                handleBannerClick((CollectionCampaignWidget) v.getTag());
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };
}
