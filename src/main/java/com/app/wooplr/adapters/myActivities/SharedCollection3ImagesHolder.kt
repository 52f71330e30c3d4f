/*
 * Binds an activity-feed row that shows up to three product thumbnails from a shared collection.
 * It first writes the formatted creation time. For COLLECTION activities it then builds a
 * medium-size image URL for each of the first products in the collection's product list and loads
 * each one into a fixed image slot chosen by its index. After the label is set, the row is handed
 * to the share and click setup inherited from MyActivityBaseHolder.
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
import com.app.wooplr.utils.WooplrImageLoader
import com.app.wooplr.views.frescoImageViews.WooplrImageView
import com.app.wooplrwidgets.WooplrTextView

class SharedCollection3ImagesHolder(itemView: View) : MyActivityBaseHolder(itemView) {
    fun bind(item: MyActivityDataObject, position: Int, context: Context) {

        itemView.findViewById<WooplrTextView>(R.id.tv3ImageTime).text = MyActionsAdaptor.getTimeFormat(
            item.getCreateDate().toLong()
        )

        // Starts empty so that the label write below always replaces earlier text; a
        // non-COLLECTION item, or one without a "medium" param, ends with a blank label.
        var title = ""
        if (item.getActivityType() == "COLLECTION") {

            if (item.getActivityParams().containsKey("medium")) {
                title = context.getString(R.string.lbl_shared_cataloge)
            }

            val activityObject = item.getActivityObject()
            val collectionObject = activityObject.genericStreamEntry
            if (collectionObject != null) {
                // Covers indices 0, 1 and 2 only. The size check below stops early on short lists:
                // with two products, n=0 and n=1 load and n=2 equals the size, so the loop breaks
                // and the third slot is not loaded.
                for (n in 0..2) {

                    if (n == collectionObject.themeCollectionJAXB.getProductList().size)
                        break
                    // The product's image id serves as both the public image id and, turned into a
                    // string with "" +, the entity id.
                    val imageUrl = ImageUrlBuilder.Builder(context, ImageSize.MEDIUM)
                        .withDefaultImageURL()
                        .setPublicImageId(
                            collectionObject.themeCollectionJAXB.getProductList()[n].getImage_pid()
                        )
                        .setEntityID("" + collectionObject.themeCollectionJAXB.getProductList()[n].getImage_pid())
                        .build().imageURL
                    // Maps the loop index to one of the three image views, so the product order
                    // sets the slot order.
                    when(n){
                        0-> WooplrImageLoader.getInstance().displayImage(
                            imageUrl,
                            itemView.findViewById<WooplrImageView>(R.id.iv3Image1),
                            UILOptions.getOptions()
                        )

                        1->WooplrImageLoader.getInstance().displayImage(
                            imageUrl,
                            itemView.findViewById<WooplrImageView>(R.id.iv3Image2),
                            UILOptions.getOptions()
                        )

                        2->WooplrImageLoader.getInstance().displayImage(
                            imageUrl,
                            itemView.findViewById<WooplrImageView>(R.id.iv3Image3),
                            UILOptions.getOptions()
                        )

                    }
                }


            }
        }
        itemView.findViewById<WooplrTextView>(R.id.tv3ImageLabel).text = title
        setupMultipleShareItems(item, context)
        onClickLogic(item, context)


    }
}
