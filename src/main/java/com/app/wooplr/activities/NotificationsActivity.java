/*
 * Lists stored notifications from a local database and keeps the list current while the screen is
 * open. onCreate sets up the RecyclerView and adapter, starts a background load of every stored
 * notification, and registers a local broadcast receiver for NOTIFICATION_RECEIVED_RECEIVER. The
 * background load fills the adapter and records in notificationCount how many rows the adapter
 * holds. Each later broadcast re-reads the database and inserts only the rows beyond that count.
 * onDestroy unregisters the receiver and closes the database helper that onCreate created.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.NotificationsAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.models.NotificationModel;
import com.app.wooplr.utils.CustomDividerItemDecoration;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.List;

@SuppressWarnings("ALL")
public class NotificationsActivity extends WooplrBaseActivity {

    /**
     * This is the action string of the local broadcast that triggers a refresh, and senders must
     * use this exact value.
     */
    public static final String NOTIFICATION_RECEIVED_RECEIVER = "notificationReceived";

    private RecyclerView notificationsList;
    private NotificationsAdapter adapter;
    private NotificationDBHelper dbHelper;
    /**
     * This is the number of notifications already listed, which is compared with the database size
     * to find how many new rows arrived.
     */
    private int notificationCount = 0;
    private String origin;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                List<NotificationModel> notificationModels = dbHelper.getAllNotification();

                // If any row is stored, the footer is set to finished, which replaces a NO_RESULT
                // footer from an empty first load.
                if (notificationModels.size() > 0 && adapter != null) {
                    adapter.setFooterState(FooterState.LOADING_FINISHED);
                }

                // The receiver takes the first diff rows of the full table as the new ones. For
                // example, with 5 listed and 7 stored, diff is 2, so subList(0, 2) is inserted
                // with the flag true and the list scrolls to the top.
                if (notificationModels.size() > notificationCount) {
                    int diff = notificationModels.size() - notificationCount;
                    if (diff > 0) {
                        adapter.addNotifications(notificationModels.subList(0, diff), true);
                        notificationsList.scrollToPosition(0);
                    }
                    // The count changes only when the table grew, so an equal or smaller count
                    // leaves the list alone.
                    notificationCount = notificationModels.size();
                }


            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString
                (R.string.title_notifications)));

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin")) {
                this.origin = getIntent().getStringExtra("origin");
            }
        }

        dbHelper = new NotificationDBHelper(this);

        notificationsList = (RecyclerView) findViewById(R.id.rvNotifications);

        //Adding layout to list
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationsList.setLayoutManager(layoutManager);


        // The adapter gets a NotificationsHelper, which lets it reach the OAuth string, this
        // activity and the shared database helper.
        adapter = new NotificationsAdapter(this, new NotificationsHelper());

        // The divider decoration gets the adapter's header and footer counts, which are read once
        // here during setup.
        notificationsList.addItemDecoration(new CustomDividerItemDecoration(notificationsList.getContext(), DividerItemDecoration.VERTICAL,
                adapter.getHeaderCount(), adapter.getFooterCount(), ContextCompat.getDrawable(this, R.drawable.divider_notifications_list)));

        notificationsList.setAdapter(adapter);

        loadNotifications();

        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter(NOTIFICATION_RECEIVED_RECEIVER)
        );

        try {
            Global.getInstance().getAnalyticsHelper()
                    .init()
                    .withScreenName("notification_list")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * This is an inner class, so each instance is bound to this activity. Its getters return the
     * activity's own OAuth string and database helper.
     */
    public class NotificationsHelper {

        public String getOauthString() {
            return NotificationsActivity.this.getOAuthString();
        }

        public Activity getActivity() {
            return NotificationsActivity.this;
        }

        public NotificationDBHelper getDatabaseHelper() {
            return dbHelper;
        }
    }

    private void loadNotifications() {

        try {
            // The footer shows the loading state while the query runs.
            adapter.setFooterState(FooterState.LOADING_MORE);

            new AsyncTask<String, Void, List<NotificationModel>>() {
                @Override
                protected List<NotificationModel> doInBackground(String... params) {
                    return queryNotifications(params);
                }

                @Override
                protected void onPostExecute(List<NotificationModel> items) {
                    showNotifications(items);
                }

                protected List<NotificationModel> queryNotifications(String... params) {

                    // This runs from doInBackground, so the database read happens off the main
                    // thread; the arguments given to execute are ignored.
                    List<NotificationModel> notificationModels = dbHelper.getAllNotification();

                    return notificationModels;
                }

                protected void showNotifications(List<NotificationModel> items) {
                    super.onPostExecute(items);

                    // The adapter is not touched if the activity is already closing, because the
                    // query can finish after the user has left.
                    if (!isFinishing()) {
                        adapter.addNotifications(items, false);
                        notificationsList.scrollToPosition(0);
                        // The count is read from the adapter rather than from items, so the
                        // receiver compares the database with what is actually listed.
                        notificationCount = adapter.getNotificationsListCount();
                        // An empty result sets NO_RESULT, and any rows set LOADING_FINISHED.
                        if (items.size() > 0) {
                            adapter.setFooterState(FooterState.LOADING_FINISHED);
                        } else {
                            adapter.setFooterState(FooterState.NO_RESULT);
                        }
                    }
                }
            }.execute(null, null, null);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

            // The receiver is unregistered first, so it can no longer query the helper once it is
            // closed here.
            dbHelper.close();

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
