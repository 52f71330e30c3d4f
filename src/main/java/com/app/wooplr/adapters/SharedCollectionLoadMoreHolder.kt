/*
 * Wraps the load-more row view for the adapter and binds no data.
 */
package com.app.wooplr.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SharedCollectionLoadMoreHolder(itemView: View ) : RecyclerView.ViewHolder(itemView) {

}
