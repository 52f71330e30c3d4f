/*
 * Shows the current profile's activity feed as a scrolling list, where each activity follows a
 * header row for its formatted date, and loads older pages as the user reaches the bottom.
 * onCreate sets up the list and sends the first request with no start date. After that, the scroll
 * listener appends a LoadMoreModel placeholder, sets loading and asks for activities from the day
 * before the last listed one. Every response path removes that placeholder and clears loading, so
 * only one page request is pending at a time. The adapter, the scroll listener and the item
 * decoration all read the same items list.
 */
package com.app.wooplr.activities

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.app.wooplr.Global
import com.app.wooplr.R
import com.app.wooplr.adapters.MyActionsAdaptor
import com.app.wooplr.adapters.myActivities.MyActivityDateHolder
import com.app.wooplr.base.WooplrBaseActivity
import com.app.wooplr.enums.WooplrUrls
import com.app.wooplr.models.myActivity.LoadMoreModel
import com.app.wooplr.models.myActivity.MyActivityBaseItem
import com.app.wooplr.models.myActivity.MyActivityDataObject
import com.app.wooplr.models.myActivity.MyActivityDateObject
import com.app.wooplr.network.RequestQueueSingleton
import com.app.wooplr.network.VolleyOAuthRequestScribe
import com.app.wooplr.utils.Utils
import com.app.wooplr.utils.WooplrJSONParser
import kotlinx.android.synthetic.main.activity_shared_collection.*
import org.json.JSONObject
import java.util.Calendar

class MyActionsActivity : WooplrBaseActivity() {
    private var adapter: MyActionsAdaptor? = null
    private lateinit var layoutManager: LinearLayoutManager
    private val requestTag = "api_shared_collection"
    /**
     * True only while a page request started by the scroll listener is pending. It blocks further
     * page loads and tells removeLoadingItem that the last item is the placeholder.
     */
    private var loading = false
    private var lastPage = false
    /**
     * Holds the formatted date strings that already have a header row, so a day split across two
     * pages gets only one header.
     */
    private val dateHeaders = ArrayList<String>()
    private var items = ArrayList<MyActivityBaseItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shared_collection)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.my_activity_title)

        layoutManager = LinearLayoutManager(this@MyActionsActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvSharedCollcetions.layoutManager = layoutManager
        adapter = MyActionsAdaptor(items, this)
        rvSharedCollcetions.addItemDecoration(CustomItemDecoration(this,LinearLayoutManager.VERTICAL))
        rvSharedCollcetions.adapter = adapter

        // The first page is requested with a null fromDate, while later pages pass a millisecond
        // timestamp as text.
        loadActivities(null)

        // Load more
        rvSharedCollcetions.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return loading
            }

            override fun isLastPage(): Boolean {
                return lastPage
            }
        })
    }

    /**
     * Requests two days of activities starting at fromDate and hands a successful, status-true
     * response to addActivities. A false status, an error or no connection shows a full-screen
     * message if the list is empty. Otherwise the error and offline paths show a toast, and the
     * false-status path shows nothing. The non-empty paths also drop the placeholder.
     */
    private fun loadActivities(fromDate: String?) {
        if (Utils.isNetworkConnected(this)) {
            val url = WooplrUrls.MYACTIVITY_FETCH_API.url + Global().getProfile(this).id
            val scribe = VolleyOAuthRequestScribe(this, Request.Method.GET, url, { response ->
                val dataObject = JSONObject(response.toString())
                pbSharedCollection.visibility = View.GONE
                if (dataObject.optBoolean("status")) {
                    val results: List<MyActivityDataObject> = WooplrJSONParser.getInstance().fromJSONToList(dataObject.optJSONArray("response").toString(), MyActivityDataObject::class.java)

                    addActivities(results)

                } else {
                    // No more activities
                    if (items.size == 0) {
                        showEmpty(resources.getString(R.string.no_activities_found))
                    }
                    // removeLoadingItem must run before loading is cleared, because it only
                    // removes the last item while loading is true.
                    removeLoadingItem()
                    loading = false
                }
            }, { error ->
                pbSharedCollection.visibility = View.GONE
                if (items.size == 0) {
                    showEmpty(resources.getString(R.string.something_went_wrong))
                } else {
                    showShortToast(resources.getString(R.string.something_went_wrong))
                }
                removeLoadingItem()
                loading = false
            })
            scribe.addParameter("fromDate", fromDate)
            scribe.addParameter("numOfDays", "2")
            // Sets a 30-second timeout and up to 3 retries; a multiplier of 1.0 keeps the timeout
            // from growing between tries.
            scribe.retryPolicy = DefaultRetryPolicy(30000, 3, 1.0f)
            RequestQueueSingleton.getInstance(this).addToRequestQueue(scribe, requestTag, false)
        } else {
            // With nothing listed, the message replaces the list; otherwise the listed rows stay.
            if (items.size == 0) {
                showEmpty(resources.getString(R.string.no_internet_title))
            } else {
                showShortToast(resources.getString(R.string.no_internet_title))
                removeLoadingItem()
                loading = false
            }
        }
    }

    /**
     * Drops the placeholder first so new rows follow the existing ones. For each entry, it then
     * adds a date header the first time that formatted date is seen, followed by the activity. For
     * example, two activities on the same new day give one header and two rows. An entry with
     * neither ecommerceProductJAXB nor genericStreamEntry set is skipped, and an exception while
     * reading one entry skips only that entry.
     */
    private fun addActivities(results: List<MyActivityDataObject>) {
        removeLoadingItem()
        for (activity: MyActivityDataObject in results) {
            val formattedDateStr: String = MyActivityDateHolder.getFormattedDate(activity.createDate)
            try {
                if (activity.activityObject.ecommerceProductJAXB != null
                        || activity.activityObject.genericStreamEntry != null ) {

                    if (!dateHeaders.contains(formattedDateStr)) {
                        dateHeaders.add(formattedDateStr)
                        items.add(MyActivityDateObject(formattedDateStr))
                    }
                    items.add(activity)
                }
            }
            catch (ie: Exception){}
        }
        // Uses a full refresh because the number of inserted rows varies.
        adapter?.notifyDataSetChanged()
        loading = false
    }

    fun showEmpty(message: String) {
        tvEmptyActivity.visibility = View.VISIBLE
        tvEmptyActivity.text = message
        rvSharedCollcetions.visibility = View.GONE
        pbSharedCollection.visibility = View.GONE
    }

    /**
     * Moves the timestamp back one calendar day in the default time zone; for example, 172800000
     * gives 86400000 when no daylight-saving shift falls between them.
     */
    private fun getPreviousDayMillis(dateInMs: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateInMs
        calendar.add(Calendar.DATE, -1)
        return calendar.timeInMillis
    }

    /**
     * Only while a page load is pending, removes the last item, expected to be the placeholder.
     * After removal, items.size equals the removed position, so it is the index passed to
     * notifyItemRemoved.
     */
    private fun removeLoadingItem() {
        if (items.size > 0 && loading) {
            items.removeAt(items.size - 1)
            adapter?.notifyItemRemoved(items.size)
        }
    }

    abstract inner class PaginationScrollListener (var layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        abstract fun isLastPage(): Boolean

        abstract fun isLoading(): Boolean

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading() && !isLastPage()) {
                // Fires only on a downward scroll with the last position on screen; for example, 5
                // visible children starting at position 15 of 20 items gives 5 + 15 >= 20.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && dy > 0) {
                    try {
                        // The next page starts the day before the last listed activity. If the
                        // last item is a date header or the placeholder, the cast throws, the
                        // exception is swallowed and no request is sent.
                        val date: Long = (items.get(items.size - 1) as MyActivityDataObject).createDate

                        val prevDate: Long = getPreviousDayMillis(date)
                        // The placeholder is added and loading is set before the request, so a
                        // second scroll event cannot start another load.
                        items.add(LoadMoreModel())
                        adapter?.notifyItemInserted(items.size - 1)
                        loading = true
                        loadActivities(prevDate.toString())
                    } catch (ie: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Adds 10 dp of space below a row when the next item reports type 0; the last row and all
     * other rows get no offset.
     */
    inner class CustomItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration(){

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildLayoutPosition(view)
            val spacing = Utils.convertdpToPixels(10f,parent.context)

            // add some spaces between the rows
            if ( position +1 < items.size) {
                if (items.get(position + 1).getType() == 0) {
                    outRect.set(0, 0, 0, spacing)
                }
            }
        }
    }
}
