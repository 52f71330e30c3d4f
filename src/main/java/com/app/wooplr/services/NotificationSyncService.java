/*
 * Fetches recent notifications from the server, stores the new ones in the local notification
 * database and can schedule a device notification for the newest one. onHandleIntent only builds
 * and enqueues a signed GET request. The response callback sorts, filters and inserts the items,
 * then sends a local "notificationReceived" broadcast. When the intent asked for it, the callback
 * also sets an alarm two minutes ahead that fires NotificationSyncReceiver with the newest model.
 * onDestroy cancels any request still queued under the service's tag.
 */
package com.app.wooplr.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.NotificationModel;
import com.app.wooplr.models.NotificationServerModel;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.receivers.NotificationSyncReceiver;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class NotificationSyncService extends WakefullIntentService {

    /**
     * Boolean intent extra that decides whether a sync which inserted rows is followed by an
     * alarm-driven notification.
     */
    public static final String SHOULD_SHOW_LOCAL_NOTIFICATION_AFTER_SYNC = "should_show_local_notification_after_sync";
    private static final String TAG_NOTIFICATION_SYNC_API = "tag_notification_sync";
    /**
     * Only overwritten when the extra is present, so an intent without it keeps the value left by
     * an earlier intent on the same instance.
     */
    private boolean shouldShowLocalNotification = false;

    public NotificationSyncService() {
        super("NotificationSyncService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        try{
            WooplrLogger.i(NotificationSyncService.class.getSimpleName(),"onStartCommand()");

            if (intent != null && intent.getExtras() != null) {
                if (intent.hasExtra(SHOULD_SHOW_LOCAL_NOTIFICATION_AFTER_SYNC)) {
                    shouldShowLocalNotification = intent.getBooleanExtra(SHOULD_SHOW_LOCAL_NOTIFICATION_AFTER_SYNC, false);
                }
            }

            // The host part comes from Utils on each call, and the notification sync path is
            // appended to it.
            final String url = Utils.getSubDomainUrlWithHttps(this) + WooplrUrls.NOTIFICATION_SYNC.getUrl();

            WooplrLogger.d("Call Api -> " + url);

            SignPostVolleyOAuthRequest<Object> request = new SignPostVolleyOAuthRequest<>(this, Request.Method.GET, url, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {

                        // A null or empty body stores nothing and broadcasts nothing.
                        if (!(response == null || Utils.isEmpty(response.toString()))) {
                            String json = response.toString().trim();
                            List<NotificationServerModel> notificationServerModels = WooplrJSONParser.getInstance().fromJSONToList(json, NotificationServerModel.class);

                            // Two days in milliseconds: 1000 × 60 × 60 × 24 × 2 = 172,800,000,
                            // which fits in an int before it is widened to long.
                            long oldestTimeThreshold = System.currentTimeMillis()- (1000* 60 * 60 * 24 * 2);
                            long currentTimeStamp = System.currentTimeMillis();

                            if(Utils.isListNonNullAndNonEmpty(notificationServerModels)){
                                // Sorted newest first so that the reverse walk below inserts the
                                // oldest item first.
                                sortNotificationListByTimestampDescending(notificationServerModels);
                                long insertedRowID = -1;
                                NotificationModel localNotificationModel = null;
                                NotificationDBHelper notificationDBHelper = new NotificationDBHelper(NotificationSyncService.this);

                                 // compare every notification parsed from the response with local db notifications
                                // and add only those which are not added and has time under
                                // past 2 days and not greater than current time
                                long lastRowTimeStamp = notificationDBHelper.getLastRowTimeStamp();
                                // Stays null when no item passes the filters, and the list check
                                // below then skips insertion.
                                List<NotificationServerModel> filteredNotificationList = null;
                                for(NotificationServerModel model : notificationServerModels){

                                    // filter out notifications with future dates(incase backend returns them)
                                    // exclude older notifications
                                    // filter out notifications already in db
                                    if(model.getTimeStamp() > 0){
                                        // Example with now = 1,000,000,000,000: the cutoff is
                                        // 999,827,200,000. An item at 999,900,000,000 passes if
                                        // the latest stored row is older than it. Items at
                                        // 1,000,000,000,001 (future) and 999,800,000,000 (too old)
                                        // are dropped.
                                        if(model.getTimeStamp() <= currentTimeStamp){
                                            if(model.getTimeStamp() >= oldestTimeThreshold) {
                                                // Only items strictly newer than the latest stored
                                                // timestamp pass, so an item equal to it counts as
                                                // already stored.
                                                if(model.getTimeStamp() > lastRowTimeStamp) {
                                                    // A null flag counts as allowed to save.
                                                    if(model.getShouldNotSaveLocally() == null || !model.getShouldNotSaveLocally()) {

                                                        if(filteredNotificationList == null){
                                                            filteredNotificationList = new ArrayList<>();
                                                        }

                                                        filteredNotificationList.add(model);

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if(Utils.isListNonNullAndNonEmpty(filteredNotificationList)){

                                    // Walks the newest-first list from its end, so items at 300,
                                    // 200 and 100 are inserted as 100, 200, 300. The last
                                    // iteration handles the newest item, and the model and row id
                                    // it leaves are what the broadcast and alarm below use.
                                    for(ListIterator i=filteredNotificationList.listIterator(filteredNotificationList.size()); i.hasPrevious();){
                                        NotificationServerModel model = (NotificationServerModel) i.previous();
                                        try {
                                            // The server timestamp is stored as its decimal
                                            // string, so 999900000000 becomes "999900000000".
                                            localNotificationModel = new NotificationModel(false, -1L, model.getDeepLink(),
                                                    model.getBigImageUrl(), model.getTimeStamp() + "",
                                                    model.getBody(), model.getTitle(), model.getSummary(), model.getType(), 0L);
                                            insertedRowID = notificationDBHelper.addNotification(localNotificationModel);
                                            try {

                                                // Puts the database row id on the model, so the JSON
                                                // handed to the receiver carries it.
                                                localNotificationModel.setId(insertedRowID);

                                            } catch (Exception ex) {
                                                WooplrLogger.d(ex);
                                            }
                                        }catch (Exception ex){
                                            WooplrLogger.d(ex);
                                        }
                                    }

                                }


                                // insertedRowID starts at -1 and keeps that value when the
                                // filtered list was empty, so this block needs an insert from this
                                // response.
                                if (insertedRowID != -1 && localNotificationModel != null) {
                                    // Local broadcast for in-app listeners registered for the
                                    // "notificationReceived" action.
                                    LocalBroadcastManager.getInstance(NotificationSyncService.this).sendBroadcast(new Intent("notificationReceived"));

                                    if (shouldShowLocalNotification) {
                                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                        Intent intent = new Intent(NotificationSyncService.this, NotificationSyncReceiver.class);
                                        intent.putExtra(NotificationSyncReceiver.NOTIFICATION_MODEL, WooplrJSONParser.getInstance().toJSON(localNotificationModel));
                                        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same
                                        // PendingIntent and replaces its extras. A later sync
                                        // therefore replaces the pending alarm, and the alarm
                                        // carries the latest model.
                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(NotificationSyncService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            // 120000 ms is two minutes. setExact is used from
                                            // KitKat on, where plain set may be deferred by the
                                            // system.
                                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000, pendingIntent);
                                        }else {
                                            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000, pendingIntent);
                                        }

                                    }



                                }


                            }


                        }
                    } catch (Exception ex) {
                        WooplrLogger.d(ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // A network error is logged only when the device also reports no
                        // connection. A network error while connected is not logged.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(NotificationSyncService.this)) {
                                WooplrLogger.e("Network Error");
                            }
                        } else {
                            WooplrLogger.e( "Something went wrong!");
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

            // Sends count=50 and the preferred language code as request parameters.
            request.addParameter("count","50");
            request.addParameter("lan", Utils.getPreferredLanguageCode(this,true));

            request.setShouldCache(false);

            // 30-second timeout, up to 3 retries, and Volley's default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Tagged so that onDestroy can cancel it.
            RequestQueueSingleton.getInstance(this).addToRequestQueue(request, TAG_NOTIFICATION_SYNC_API,true);


        }catch (Exception ex){
            WooplrLogger.d(ex);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Drops any sync request still pending under the tag once the service is destroyed.
            RequestQueueSingleton.getInstance(this).cancelPendingRequests(TAG_NOTIFICATION_SYNC_API);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * Sorts in place, newest timestamp first, so 100, 300, 200 becomes 300, 200, 100. Equal
     * timestamps compare as 0 and keep their order, because Collections.sort is stable. A failure
     * while sorting is only logged.
     */
    private void sortNotificationListByTimestampDescending(List<NotificationServerModel> notificationServerModels){
        try {
            Collections.sort(notificationServerModels, new Comparator<NotificationServerModel>() {
                @Override
                public int compare(NotificationServerModel ds1, NotificationServerModel ds2) {
                    if (ds1.getTimeStamp() > ds2.getTimeStamp()) {
                        return -1;
                    } else if (ds1.getTimeStamp() < ds2.getTimeStamp()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }catch (Exception ex){
            WooplrLogger.d(ex);
        }
    }


}
