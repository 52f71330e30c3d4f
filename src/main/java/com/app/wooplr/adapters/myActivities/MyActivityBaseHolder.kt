/*
 * Sets up the click, expand and image-strip behaviour for one row in the activity list.
 * onClickLogic attaches three listeners. The whole row and its inner holder layout both open a
 * collection screen or a product screen, chosen by activityType. The "multiple times" bar shows or
 * hides an expandable list that addSimilarActivityViews builds from sameActivitiesLogTime.
 * setupMultipleShareItems reads that same list and the activity string to decide whether the bar
 * shows and which label it carries. Both photo methods clear their target layout and then inflate
 * one small image view per entry.
 */
package com.app.wooplr.adapters.myActivities

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.wooplr.R
import com.app.wooplr.activities.CollectionDetailActivity
import com.app.wooplr.activities.ProductDetailsActivityV2
import com.app.wooplr.adapters.MyActionsAdaptor
import com.app.wooplr.models.ThemeCollectionJAXB
import com.app.wooplr.models.myActivity.MyActivityDataObject
import com.app.wooplr.utils.ShareUtils
import com.app.wooplr.utils.Utils
import com.app.wooplr.utils.WooplrImageLoader
import com.app.wooplr.utils.WooplrJSONParser
import com.app.wooplr.utils.frescoUtils.UILOptions
import com.app.wooplrwidgets.WooplrTextView

/**
 * hold activity
 */


open class MyActivityBaseHolder(itemView : View) : RecyclerView.ViewHolder(itemView){


    /**
     * Attaches listeners that capture this item and context, so it must be called again on each
     * bind or a recycled row would open the previous item.
     */
    fun onClickLogic(item : MyActivityDataObject, context: Context){

        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Any exception while reading the nested objects or building extras is caught and
                // ignored, so the tap simply does nothing.
                try {
                    // The match is exact and case-sensitive; every other activityType value takes
                    // the product branch.
                    if(item.activityType.equals("COLLECTION")) {
                        var intent = Intent(context, CollectionDetailActivity::class.java)
                        intent.putExtra("origin","myactivity");
                        // card_id and collectionId carry the same collection id as a string.
                        intent.putExtra("card_id", item.activityObject.genericStreamEntry.themeCollectionJAXB.id.toString());
                        intent.putExtra("collectionId", item.activityObject.genericStreamEntry.themeCollectionJAXB.id.toString())
                        context.startActivity(intent);
                    }else {
                        val intent = Intent(context, ProductDetailsActivityV2::class.java)
                        intent.putExtra("productId", item.activityObject.ecommerceProductJAXB.id)
                        // The product goes out both as its id and as a full JSON copy, so the
                        // detail screen receives the product data with the intent.
                        intent.putExtra("productDetails", WooplrJSONParser.getInstance().toJSON(item.activityObject.ecommerceProductJAXB))
                        intent.putExtra("prod_image_pid", item.activityObject.ecommerceProductJAXB.image_pid.toString());
                        intent.putExtra("origin","myactivity");
                        context.startActivity(intent)
                    }
                }catch (e : Exception){
                }
            }
        })


        // Same routing as the row listener, attached to the inner layout because that layout takes
        // taps made inside it.
        itemView.findViewById<LinearLayout>(R.id.llMyActivityHolder).setOnClickListener(object  : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    if(item.activityType.equals("COLLECTION")) {
                        var intent = Intent(context, CollectionDetailActivity::class.java)
                    intent.putExtra("origin","myactivity");
                        intent.putExtra("card_id", item.activityObject.genericStreamEntry.themeCollectionJAXB.id.toString());
                        intent.putExtra("collectionId", item.activityObject.genericStreamEntry.themeCollectionJAXB.id.toString())
                        context.startActivity(intent);
                    }
                    else {

                        val intent = Intent(context, ProductDetailsActivityV2::class.java)
                        intent.putExtra("productId", item.activityObject.ecommerceProductJAXB.id)
                        intent.putExtra("productDetails", WooplrJSONParser.getInstance().toJSON(item.activityObject.ecommerceProductJAXB))
                        intent.putExtra("prod_image_pid", item.activityObject.ecommerceProductJAXB.image_pid.toString());
                        intent.putExtra("origin","myactivity");
                        context.startActivity(intent)
                    }
                }catch (e : Exception){
                }
            }
        })


        itemView.findViewById<LinearLayout>(R.id.llShareMultipleTimesLayout).setOnClickListener(object  :View.OnClickListener{
            override fun onClick(view: View?) {
                var llShowmoreholder = itemView.findViewById<LinearLayout>(R.id.llShowmoreholder);
                // Anything other than VISIBLE, including INVISIBLE or GONE, counts as collapsed.
                // The list is rebuilt on every expand, and the arrow turns 180 degrees.
                if(llShowmoreholder.visibility != View.VISIBLE){
                    itemView.findViewById<ImageView>(R.id.ivShowMultipleItems).animate().rotation(180F).start()
                    addSimilarActivityViews(item,context)
                    Utils.expand(itemView.findViewById<LinearLayout>(R.id.llShowmoreholder));
                }else{
                    // Collapsing leaves the old child rows in place; the next expand clears and
                    // replaces them.
                    Utils.collapse(itemView.findViewById<LinearLayout>(R.id.llShowmoreholder));
                    itemView.findViewById<ImageView>(R.id.ivShowMultipleItems).animate().rotation(0F).start()
                }
            }
        })
    }

    fun setupProductPhotos(image_pid: Array<String>?, holder: LinearLayout?, context: Context){
        // Clearing first stops a recycled layout from keeping images from an earlier item; a null
        // array leaves the layout empty.
        holder?.removeAllViews()
        if (image_pid != null) {
            var imageUrl : String
            image_pid.forEach {
                imageUrl = it;
                // Inflated with no parent, so the root's layout params are only resolved when
                // addView attaches the view.
                var view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_small_image, null)
                // Values that already start with "http" are used as given; any other value is
                // turned into a URL by ShareUtils.getImageUrl.
                if(!it.startsWith("http"))
                    imageUrl = ShareUtils.getImageUrl(it, context)
                WooplrImageLoader.getInstance().displayImage(imageUrl, view.findViewById(R.id.ivSmallImage), UILOptions.getOptions())
                holder?.addView(view)
            }
        }
    }

    /**
     * Same clearing and inflating as setupProductPhotos, with one image per entry of the
     * collection's productList, in list order.
     */
    fun setupCatalogPhotos(item : ThemeCollectionJAXB?, holder: LinearLayout?, context: Context){
        holder?.removeAllViews()
        if(item != null ){

            var len = item.productList.size

            for(i in 0 until len){
                var view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_small_image, null)
                var imageUrl =
                if(item.productList.get(i).image_pid.startsWith("http")) item.productList.get(i).image_pid else ShareUtils.getImageUrl(item.productList.get(i).image_pid, context)
                WooplrImageLoader.getInstance().displayImage(imageUrl, view.findViewById(R.id.ivSmallImage), UILOptions.getOptions())
                holder?.addView(view)
            }
        }
    }

    fun setupMultipleShareItems(item : MyActivityDataObject, context: Context){
        // The bar shows only when the list is non-null and has at least one entry; otherwise it is
        // set to GONE.
        if(item.sameActivitiesLogTime != null ){
            if(item.sameActivitiesLogTime.size > 0){
                itemView.findViewById<LinearLayout>(R.id.llShareMultipleTimesLayout).visibility = View.VISIBLE
                // Only "SHARING" gets the shared label; any other activity string gets the
                // downloaded label.
                if(item.activity.equals("SHARING")){
                    itemView.findViewById<WooplrTextView>(R.id.tvMyActivityMutlitpletimeslable).text = context.getString(R.string.shared_multiple_times)
                }else{
                    itemView.findViewById<WooplrTextView>(R.id.tvMyActivityMutlitpletimeslable).text = context.getString(R.string.lbl_downloaded_multipletimes)
                }
            }else{
                itemView.findViewById<LinearLayout>(R.id.llShareMultipleTimesLayout).visibility = View.GONE
            }
        }else{
            itemView.findViewById<LinearLayout>(R.id.llShareMultipleTimesLayout).visibility = View.GONE
        }
    }

    private fun addSimilarActivityViews(obj : MyActivityDataObject, context: Context){

        itemView.findViewById<LinearLayout>(R.id.llShowmoreholder).removeAllViews()
        // Walks from the last index to 0, so rows appear in reverse list order: with three times,
        // indices 2, 1, 0 are added.
        for(i in obj.sameActivitiesLogTime.size-1 downTo 0){
            var view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_similar_activity, null)
            view.findViewById<WooplrTextView>(R.id.tvBannerTime).text = MyActionsAdaptor.getTimeFormat(obj.sameActivitiesLogTime.get(i))
            // Uses the same "SHARING" check as the bar label, with "..." added to the text.
            val title = if (obj.activity.equals("SHARING")) context.getString(R.string.shared) + "..." else context.getString(R.string.download) + "..."
            view.findViewById<WooplrTextView>(R.id.tvBannerTitle).text = title
            itemView.findViewById<LinearLayout>(R.id.llShowmoreholder).addView(view)
        }
    }

}
