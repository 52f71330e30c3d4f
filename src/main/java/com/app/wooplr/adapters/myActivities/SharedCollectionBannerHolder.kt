/*
 * Binds an activity-feed row that shows a shared collection as one banner image. After setting the
 * time, it checks COLLECTION items for the collection's own banner image. That image is
 * transformed to the BANNER_RECTANGLE size and loaded through a Fresco controller. When no usable
 * banner URL comes back, it falls back to the first product's image through WooplrImageLoader.
 * When there is neither, no image is requested. The title follows the same "medium" param rule as
 * the other shared-collection holders, and share and click setup run last.
 */
package com.app.wooplr.adapters.myActivities

import android.content.Context
import android.view.View

import com.app.wooplr.R
import com.app.wooplr.adapters.MyActionsAdaptor
import com.app.wooplr.enums.ImageSize
import com.app.wooplr.models.myActivity.MyActivityDataObject
import com.app.wooplr.utils.ImageUrlBuilder
import com.app.wooplr.utils.UILOptions
import com.app.wooplr.utils.Utils
import com.app.wooplr.utils.WooplrImageLoader
import com.app.wooplr.views.frescoImageViews.WooplrImageView
import com.app.wooplrwidgets.WooplrTextView
import com.facebook.drawee.backends.pipeline.Fresco

class SharedCollectionBannerHolder(itemView: View) : MyActivityBaseHolder(itemView) {
    fun bind(item: MyActivityDataObject, position: Int, context: Context) {
        itemView.findViewById<WooplrTextView>(R.id.tvBannerTime).text = MyActionsAdaptor.getTimeFormat(
            item.getCreateDate().toLong()
        )
        var title = ""
        if (item.getActivityType() == "COLLECTION") {

            if (item.getActivityParams().containsKey("medium")) {
                title = context.getString(R.string.lbl_shared_cataloge)
            }

            val activityObject = item.getActivityObject()
            val collectionObject = activityObject.genericStreamEntry
            if (collectionObject != null) {

                // Resolves the banner image to a URL for the banner-rectangle size; this result
                // decides which of the two loading paths runs.
                val transformedImageUrl = Utils.getTransformedImageUrl(
                    ImageSize.BANNER_RECTANGLE,
                    collectionObject.themeCollectionJAXB
                        .getBanner_image(), context
                )
                // isNullOrEmpty treats both a null URL and "" as missing, and either one sends
                // control to the product fallback.
                if (!transformedImageUrl.isNullOrEmpty()) {
                    // setAutoPlayAnimations(true) makes animated banners start playing as soon as
                    // they load.
                    val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(transformedImageUrl)
                        .setAutoPlayAnimations(true)
                        .build()
                    // Assigning the controller to the view is what starts the Fresco load.
                    itemView.findViewById<WooplrImageView>(R.id.ivSharedCollectionBanner).controller = controller

                } else if (collectionObject.themeCollectionJAXB.getProductList().isNotEmpty()) {

                    val imageUrl = ImageUrlBuilder.Builder(context, ImageSize.BANNER_RECTANGLE)
                        .withDefaultImageURL()
                        .setPublicImageId(
                            collectionObject.themeCollectionJAXB.getProductList()[0].getImage_pid()
                        )
                        .setEntityID("" + collectionObject.themeCollectionJAXB.getProductList()[0].getImage_pid())
                        .build().imageURL

                    WooplrImageLoader.getInstance().displayImage(
                        imageUrl,
                        itemView.findViewById<WooplrImageView>(R.id.ivSharedCollectionBanner),
                        UILOptions.getOptions()
                    )
                }
            }


        }
        itemView.findViewById<WooplrTextView>(R.id.tvBannerTitle).text = title
        setupMultipleShareItems(item, context)
        onClickLogic(item, context)

    }
}
