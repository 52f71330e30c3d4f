/*
 * Turns a broadcast that carries a JSON-encoded notification into a notification shown on the
 * device. The sync service in this document schedules this broadcast through an alarm, with the
 * JSON under NOTIFICATION_MODEL. The extra is parsed into a NotificationModel. When the model
 * names a big image, the image is loaded first and the notification is shown from the loader's
 * callback with the bitmap. Otherwise, or when starting the load throws, it is shown at once
 * without a bitmap.
 */
package com.app.wooplr.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.wooplr.models.NotificationModel;
import com.app.wooplr.utils.NotificationUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class NotificationSyncReceiver extends BroadcastReceiver {

    /**
     * Extra key shared by this receiver and the service that schedules it, holding the serialized
     * model.
     */
    public static final String NOTIFICATION_MODEL = "notification_model";

    @Override
    public void onReceive(Context context, Intent intent) {
        WooplrLogger.i(NotificationSyncReceiver.class.getSimpleName(), "NotificationSyncReceiver on Receive");
        try{
            NotificationModel notificationModel = null;
            if (intent != null && intent.getExtras() != null) {
                if (intent.hasExtra(NOTIFICATION_MODEL)) {
                    // A missing extra leaves the model null, so nothing is shown.
                    notificationModel = WooplrJSONParser.getInstance().fromJSON(intent.getStringExtra(NOTIFICATION_MODEL), NotificationModel.class);
                }
            }


            if(notificationModel != null) {
                WooplrLogger.i(NotificationSyncReceiver.class.getSimpleName(), "notificationModel != null");

                    if (Utils.isNonNullAndNonEmpty(notificationModel.getBigImageUrl())) {
                        try {
                            // Held in a final local because the anonymous listener below can only
                            // capture final or effectively final variables, and notificationModel
                            // is reassigned above.
                            final NotificationModel finalNotificationModel = notificationModel;
                            NotificationUtils.loadNotificationImage(notificationModel.getBigImageUrl(), context, new NotificationUtils.NotificationBigImageLoadFinishListener() {
                                @Override
                                public void notificationBigImageLoaded(Bitmap bitmap) {
                                    WooplrLogger.i(NotificationSyncReceiver.class.getSimpleName(), "notificationBigImageLoaded");
                                    NotificationUtils.showNotification(finalNotificationModel, bitmap, null, context);
                                }
                            });
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                            NotificationUtils.showNotification(notificationModel, null, null, context);
                        }
                    } else {
                        NotificationUtils.showNotification(notificationModel, null, null, context);
                    }


            }

        }catch (Exception ex){
            // Any failure while parsing or showing is only logged, and the broadcast then ends
            // with no notification.
            WooplrLogger.d(ex);
        }

    }


}
