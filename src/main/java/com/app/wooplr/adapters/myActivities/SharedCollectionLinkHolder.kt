/*
 * Binds one "my activity" list row that reports a shared link to a catalogue (COLLECTION) or a
 * product (PRODUCT). The bind method reads the activity's type, fills the title, photo-count and
 * link text views, and passes the collection or product images to the inherited photo-strip setup.
 * It then runs the inherited multi-share and click setup, whatever the type.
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

class SharedCollectionLinkHolder(itemview: View) : MyActivityBaseHolder(itemview) {
    /**
     * The position argument is not read; the row's content depends only on item and context.
     */
    fun bind(item: MyActivityDataObject, position: Int, context: Context) {
        itemView.findViewById<WooplrTextView>(R.id.tvLinkTime).text = MyActionsAdaptor.getTimeFormat(item.createDate)
        // Both strings start empty, so any other activityType leaves the title and count views
        // blank.
        var photoCountStr = ""
        var linkPhotos = ""
        if (item.activityType == "COLLECTION") {
            linkPhotos = context.getString(R.string.lbl_shared_cataloge_link)
            val activityObject: MyActivityObject = item.activityObject
            val collectionObject: MyActivityCollectionObject? = activityObject.genericStreamEntry
            // The count is formatted only when the collection object exists; otherwise it stays
            // the empty string.
            if (collectionObject != null) {
                photoCountStr = String.format(
                    context.getString(R.string.lbl_cataloge_photos_count),
                    collectionObject.themeCollectionJAXB?.productList?.size
                )
            }
            // The link text comes from activityParams under the key "shareLink"; a missing key
            // gives null.
            itemView.findViewById<WooplrTextView>(R.id.tvLinkContent).text = item.activityParams["shareLink"]
            // The collection model is passed even when it is null, so the helper receives whatever
            // the activity carries.
            setupCatalogPhotos(
                collectionObject?.themeCollectionJAXB,
                itemView.findViewById<LinearLayout>(R.id.llLinkPhotosHolder),
                context
            )
        } else if (item.activityType == "PRODUCT") {
            linkPhotos = context.getString(R.string.lbl_shared_product_link)
            val activityObject: MyActivityObject = item.activityObject
            val productObject: Product? = activityObject.ecommerceProductJAXB
            // The photo count here is the number of entries in image_pid, not a product count.
            if (productObject != null) {
                photoCountStr =
                    String.format(
                        context.getString(R.string.lbl_product_photos_count),
                        productObject.image_pid?.size
                    )
            }
            itemView.findViewById<WooplrTextView>(R.id.tvLinkContent).text = item.activityParams["shareLink"]
            setupProductPhotos(
                productObject?.image_pid,
                itemView.findViewById<LinearLayout>(R.id.llLinkPhotosHolder),
                context
            )
        }

        // The title and count are set after the branch so that every path writes them.
        itemView.findViewById<WooplrTextView>(R.id.tvLinkTitle).text = linkPhotos
        itemView.findViewById<WooplrTextView>(R.id.tvLinkPhotosCount).text = photoCountStr
        // The shared-item and click setup run last, after the row's text is in place.
        setupMultipleShareItems(item, context)
        onClickLogic(item, context)
    }
}
