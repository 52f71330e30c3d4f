/*
 * Binds the date text of a header row and turns a millisecond timestamp into a label. The label
 * reads Today, Yesterday, a month and day for the current year, or a month, day and year
 * otherwise.
 */
package com.app.wooplr.adapters.myActivities

import android.text.format.DateFormat
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.wooplr.R
import com.app.wooplr.models.myActivity.MyActivityDateObject
import com.app.wooplrwidgets.WooplrTextView

import java.util.Calendar

/**
 * Hold date
 */

class MyActivityDateHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

    fun bind(item : MyActivityDateObject ){
        itemView.findViewById<WooplrTextView>(R.id.tvDay).text = item.time
    }

    companion object{
        /**
         * Compares calendar fields of the two instants in the default time zone and locale, not
         * the elapsed milliseconds.
         */
        fun getFormattedDate(time: Long): String {

            val smsTime = Calendar.getInstance()
            smsTime.setTimeInMillis(time);
            val now = Calendar.getInstance()

            val timeFormatString = "MMMM dd"
            val dateTimeFormatString = "MMM dd',' yyyy"
            val yesterday = "Yesterday"
            val today = "Today"
            // Today needs day, month and year all equal.
            return if (now.get(Calendar.DATE) == smsTime.get(Calendar.DATE) && now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR) && now.get(Calendar.MONTH) == smsTime.get(Calendar.MONTH)) {
                today
            } else if (now.get(Calendar.DATE) - smsTime.get(Calendar.DATE) == 1 && now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR) && now.get(Calendar.MONTH) == smsTime.get(Calendar.MONTH)) {
                yesterday
            } else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
                // "MMMM dd" gives the full month name and a two-digit day.
                DateFormat.format(timeFormatString, smsTime).toString()
            } else {
                // "MMM dd',' yyyy" gives the short month name, the day, a literal comma, then the
                // year.
                DateFormat.format(dateTimeFormatString, smsTime).toString()
            }
        }
    }
}
