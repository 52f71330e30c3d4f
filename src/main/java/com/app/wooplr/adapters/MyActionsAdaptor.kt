/*
 * Adapts a mixed list of activity-feed items to a RecyclerView, with one row layout per item type.
 * getItemViewType returns each item's own type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder casts the item to the class that type implies before binding
 * it. The adapter reads the caller's list directly, so any change to that list must be followed by
 * the usual RecyclerView notify calls. The companion's getTimeFormat turns a millisecond timestamp
 * into a twelve-hour clock string.
 */
package com.app.wooplr.adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.wooplr.R
import com.app.wooplr.adapters.myActivities.MyActivityDateHolder
import com.app.wooplr.adapters.myActivities.SharedCollection3ImagesHolder
import com.app.wooplr.adapters.myActivities.SharedCollectionBannerHolder
import com.app.wooplr.adapters.myActivities.SharedCollectionDescHolder
import com.app.wooplr.adapters.myActivities.SharedCollectionLinkHolder
import com.app.wooplr.adapters.myActivities.SharedCollectionPhotosHolder
import com.app.wooplr.models.myActivity.MyActivityBaseItem
import com.app.wooplr.models.myActivity.MyActivityDataObject
import com.app.wooplr.models.myActivity.MyActivityDateObject

import java.util.ArrayList
import java.util.Calendar

class MyActionsAdaptor(val data: ArrayList<MyActivityBaseItem>,
                       val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Any type not listed here, including a load-more row, gets the load-more layout and holder,
     * which onBindViewHolder then leaves unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MyActivityBaseItem.TYPE_DATE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_date, parent, false)
            return MyActivityDateHolder(view)
        } else if (viewType == MyActivityBaseItem.TYPE_CATALOGE_BANNER) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_banner, parent, false)
            return SharedCollectionBannerHolder(view)
        } else if (viewType == MyActivityBaseItem.TYPE_CATALOGE_3_IMAGES) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_3_images, parent, false)
            return SharedCollection3ImagesHolder(view)
        } else if (viewType == MyActivityBaseItem.TYPE_PHOTO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_photos, parent, false)
            return SharedCollectionPhotosHolder(view)
        } else if (viewType == MyActivityBaseItem.TYPE_PRODUCT) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_photos, parent, false)
            return SharedCollectionPhotosHolder(view)
        } else if (viewType == MyActivityBaseItem.TYPE_DESCRIPTION) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_description, parent, false)
            return SharedCollectionDescHolder(view)
        } else if (viewType == MyActivityBaseItem.TYPE_LINK) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_link, parent, false)
            return SharedCollectionLinkHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shared_collection_load_more, parent, false)
            return SharedCollectionLoadMoreHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each item's type decides both the holder that is created and the cast used when binding,
        // so an item's type must match its object's class.
        return data[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Date rows must hold a MyActivityDateObject and every other bound type a
        // MyActivityDataObject; otherwise the cast throws ClassCastException.
        if (holder.itemViewType == MyActivityBaseItem.TYPE_DATE) {
            val dateItem = data[position] as MyActivityDateObject
            (holder as MyActivityDateHolder).bind(dateItem)
        } else if (holder.itemViewType == MyActivityBaseItem.TYPE_CATALOGE_BANNER) {
            val dataObject = data[position] as MyActivityDataObject
            (holder as SharedCollectionBannerHolder).bind(dataObject, position, context)
        } else if (holder.itemViewType == MyActivityBaseItem.TYPE_CATALOGE_3_IMAGES) {
            val dataObject = data[position] as MyActivityDataObject
            (holder as SharedCollection3ImagesHolder).bind(dataObject, position, context)
        } else if (holder.itemViewType == MyActivityBaseItem.TYPE_PHOTO) {
            val dataObject = data[position] as MyActivityDataObject
            (holder as SharedCollectionPhotosHolder).bind(dataObject, position, context, false)
        } else if (holder.itemViewType == MyActivityBaseItem.TYPE_PRODUCT) {
            val dataObject = data[position] as MyActivityDataObject
            (holder as SharedCollectionPhotosHolder).bind(dataObject, position, context, true)
        } else if (holder.itemViewType == MyActivityBaseItem.TYPE_DESCRIPTION) {
            val dataObject = data[position] as MyActivityDataObject
            (holder as SharedCollectionDescHolder).bind(dataObject, position, context)
        } else if (holder.itemViewType == MyActivityBaseItem.TYPE_LINK) {
            val dataObject = data[position] as MyActivityDataObject
            (holder as SharedCollectionLinkHolder).bind(dataObject, position, context)
        }
    }

    companion object {
        /**
         * Uses the device's default time zone. For example, a local time of 14:05 gives hh as 02
         * and returns 02:05pm, while 00:30 returns 12:30am.
         */
        fun getTimeFormat(time: Long): String {
            val cal = Calendar.getInstance()
            cal.setTimeInMillis(time)
            // The suffix comes from Calendar.AM_PM rather than a format letter, so it is always
            // lowercase with no space before it.
            return if (cal.get(Calendar.AM_PM) == Calendar.AM) DateFormat.format("hh:mm", cal).toString() + "am" else DateFormat.format("hh:mm", cal).toString() + "pm"
        }

    }

}
