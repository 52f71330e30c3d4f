/*
 * Binds a description row for either a shared collection or a shared product. The activity type
 * selects the data source. COLLECTION reads the collection entry and fills the photo strip with
 * setupCatalogPhotos. PRODUCT reads the product entry's image id list and fills it with
 * setupProductPhotos. Both paths set a title, a description and a photos-count string. Any other
 * type leaves the title and count empty and leaves the description and photo strip unchanged.
 */
package com.app.wooplr.adapters.myActivities

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.app.wooplr.R
import com.app.wooplr.adapters.MyActionsAdaptor
import com.app.wooplr.models.myActivity.MyActivityDataObject
import com.app.wooplrwidgets.WooplrTextView

class SharedCollectionDescHolder(itemView: View) : MyActivityBaseHolder(itemView) {
    fun bind(item: MyActivityDataObject, position: Int, context: Context) {

        itemView.findViewById<WooplrTextView>(R.id.tvDescTime).text = MyActionsAdaptor.getTimeFormat(
            item.getCreateDate().toLong()
        )

        var title = ""
        var photosCount = ""
        if (item.getActivityType() == "COLLECTION") {

            // Unlike the banner and three-image holders, this title does not depend on a "medium"
            // param.
            title = context.getString(R.string.lbl_shared_cataloge_desc)

            val activityObject = item.getActivityObject()
            val collectionObject = activityObject.genericStreamEntry
            if (collectionObject != null) {
                // Fills the resource template with the product-list size; for example, a
                // collection with 5 products passes 5.
                photosCount = String.format(
                    context.getString(R.string.lbl_cataloge_photos_count),
                    collectionObject.themeCollectionJAXB?.productList?.size
                )
            }
            // These lines run even when collectionObject is null, so the description and the photo
            // helper receive null through the safe calls.
            itemView.findViewById<WooplrTextView>(R.id.tvDescContent).text = collectionObject?.themeCollectionJAXB?.description
            setupCatalogPhotos(
                collectionObject?.themeCollectionJAXB,
                itemView.findViewById<LinearLayout>(R.id.llDescPhotosHolder),
                context
            )

        } else if (item.getActivityType() == "PRODUCT") {

            title = context.getString(R.string.lbl_shared_product_desc)

            val activityObject = item.getActivityObject()
            val productObject = activityObject.ecommerceProductJAXB
            if (productObject != null) {
                // The count here is the number of image ids on the product, not a number of
                // products.
                photosCount = String.format(
                    context.getString(R.string.lbl_product_photos_count),
                    productObject.image_pid?.size
                )
            }
            itemView.findViewById<WooplrTextView>(R.id.tvDescContent).text = productObject?.description
            setupProductPhotos(productObject?.image_pid, itemView.findViewById<LinearLayout>(R.id.llDescPhotosHolder), context)
        }
        // Written after both branches, so types other than COLLECTION and PRODUCT get the empty
        // defaults.
        itemView.findViewById<WooplrTextView>(R.id.tvDescTitle).text = title
        itemView.findViewById<WooplrTextView>(R.id.tvDescPhotosCount).text = photosCount
        setupMultipleShareItems(item, context)
        onClickLogic(item, context)


    }
}
