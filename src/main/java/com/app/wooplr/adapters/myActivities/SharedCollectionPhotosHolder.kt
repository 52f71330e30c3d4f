/*
 * Binds one "my activity" list row that shows the photos of a catalogue (COLLECTION) or a product
 * (PRODUCT) that was shared or downloaded. The bind method chooses the title from two inputs:
 * activityType and activity (SHARING or DOWNLOAD). For a shared product it also uses the isProduct
 * flag. It formats a photo count from the collection's product list or the product's image_pid
 * list, then fills the llPhotosHolder strip through the inherited setup helpers. The inherited
 * multi-share and click setup run last for every row.
 */
package com.app.wooplr.adapters.myActivities

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.app.wooplr.R
import com.app.wooplr.adapters.MyActionsAdaptor
import com.app.wooplr.models.Product
import com.app.wooplr.models.myActivity.MyActivityCollectionObject
import com.app.wooplr.models.myActivity.MyActivityDataObject
import com.app.wooplr.models.myActivity.MyActivityObject
import com.app.wooplrwidgets.WooplrTextView

class SharedCollectionPhotosHolder(itemView: View) : MyActivityBaseHolder(itemView) {
    fun bind(item: MyActivityDataObject, position: Int, context: Context, isProduct: Boolean) {
        itemView.findViewById<WooplrTextView>(R.id.tvPhotosTime).text = MyActionsAdaptor.getTimeFormat(item.createDate)
        // Both strings start empty, so an unmatched activityType or activity leaves the title or
        // count blank.
        var photosCount = ""
        var photosTitle = ""
        if (item.activityType == "COLLECTION") {
            // For a collection, only SHARING or DOWNLOAD sets a title; any other activity value
            // keeps it empty.
            if (item.activity.equals("SHARING")) {
                photosTitle = context.getString(R.string.lbl_shared_cataloge_photos)
            } else if (item.activity.equals("DOWNLOAD")) {
                photosTitle = context.getString(R.string.lbl_download_cataloge_photos)
            }
            val activityObject: MyActivityObject = item.activityObject
            val collectionObject: MyActivityCollectionObject? = activityObject.genericStreamEntry
            if (collectionObject != null) {
                photosCount = String.format(
                    context.getString(R.string.lbl_cataloge_photos_count),
                    collectionObject.themeCollectionJAXB?.productList?.size
                )
            }
            setupCatalogPhotos(
                collectionObject?.themeCollectionJAXB,
                itemView.findViewById<LinearLayout>(R.id.llPhotosHolder),
                context
            )
        } else if (item.activityType == "PRODUCT") {
            if (item.activity.equals("SHARING")) {
                // isProduct picks between two SHARING titles. For example, PRODUCT with SHARING
                // and isProduct = false gives lbl_shared_product_photos. DOWNLOAD ignores the
                // flag.
                if (isProduct) {
                    photosTitle = context.getString(R.string.lbl_shared_product)
                } else {
                    photosTitle = context.getString(R.string.lbl_shared_product_photos)
                }
            } else if (item.activity.equals("DOWNLOAD")) {
                photosTitle = context.getString(R.string.lbl_download_product_photos)
            }
            val activityObject: MyActivityObject = item.activityObject
            val productObject: Product? = activityObject.ecommerceProductJAXB
            // The count is formatted only when the product exists; its value is the size of
            // image_pid.
            if (productObject != null) {
                photosCount = String.format(
                    context.getString(R.string.lbl_product_photos_count),
                    productObject.image_pid?.size
                )
            }
            // The possibly null image list is passed on unchanged to fill the photo strip.
            setupProductPhotos(
                productObject?.image_pid,
                itemView.findViewById<LinearLayout>(R.id.llPhotosHolder),
                context
            )
        }
        // The title and count are written after both branches, so every activityType path sets
        // these views.
        itemView.findViewById<WooplrTextView>(R.id.tvPhotosTitle).text = photosTitle
        itemView.findViewById<WooplrTextView>(R.id.tvPhotosCount).text = photosCount
        // The shared-item and click setup run after the text views are filled, for every item.
        setupMultipleShareItems(item, context)
        onClickLogic(item, context)
    }
}
