/*
 * Turns a push payload map into a stored notification record and a system notification.
 * handlePushNotification reads the payload fields into a NotificationReceiverModel, using one of
 * two key sets chosen by isNordalia. It then does one of three things: clears stored
 * notifications, starts SyncDynamicHeadersService, or loads the big image and passes the result to
 * saveAndShowNotification. saveAndShowNotification stores the record unless the payload opts out,
 * sends a local notificationReceived broadcast, and calls showNotification. showNotification
 * builds a notification whose tap opens SplashActivity with the deeplink and row-id extras.
 * Exceptions at each stage are caught and logged, not rethrown.
 */
package com.app.wooplr.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.R;
import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.common.Emoji;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.models.NordaliaPushOpenReqModel;
import com.app.wooplr.models.NotificationModel;
import com.app.wooplr.models.NotificationReceiverModel;
import com.app.wooplr.services.SyncDynamicHeadersService;
import com.app.wooplr.services.firebase.WooplrFirebaseMessagingService;
import com.app.wooplr.utils.frescoUtils.FailReason;
import com.app.wooplr.utils.frescoUtils.SimpleImageLoadingListener;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.Map;
import java.util.Random;

public class NotificationUtils {


    /**
     * Handle notification data and show notification
     *
     * @param isNordalia  check is for nordalia or wooplr
     * @param context    Context
     * @param dataPacket push data payload
     */
    public static void handlePushNotification(boolean isNordalia, Context context, Map<String, String> dataPacket) {
        // Every failure in this method is caught at the bottom and only logged, including a key
        // that is present with a null value. A malformed payload therefore yields no notification
        // instead of a crash.
        try {
            // A payload whose is_silent value is "true" or "1", in any letter case, stops here, so
            // nothing is saved, cleared, synced or shown. Any other value falls through to normal
            // handling.
            if (dataPacket.containsKey("is_silent")) {
                if (dataPacket.get("is_silent").equalsIgnoreCase("true") || dataPacket.get("is_silent").equalsIgnoreCase("1")) {
                    WooplrLogger.d("This is silent push");
                    return;
                }
            }
            String dataStr;
            NotificationReceiverModel notificationReceiverModel = new NotificationReceiverModel();
            // The two branches read the same fields from different keys. With isNordalia, the
            // image, title, body and deeplink come from bigimg, title, message and activity.
            // Otherwise they come from big_image, notification_title, notification_body and
            // deeplink. notification_summary and notification_type are read in both branches.
            if (isNordalia) {
                WooplrLogger.e("This is Nordalia push");
                if (dataPacket.containsKey("bigimg"))
                    notificationReceiverModel.setBigImage(dataPacket.get("bigimg"));
                if (dataPacket.containsKey("title"))
                    notificationReceiverModel.setTitle(dataPacket.get("title"));
                if (dataPacket.containsKey("message"))
                    notificationReceiverModel.setBody(dataPacket.get("message"));
                if (dataPacket.containsKey("notification_summary"))
                    notificationReceiverModel.setSummary(dataPacket.get("notification_summary"));
                if (dataPacket.containsKey("activity"))
                    notificationReceiverModel.setDeeplink(dataPacket.get("activity"));
                if (dataPacket.containsKey("notification_type"))
                    notificationReceiverModel.setNotificationType(dataPacket.get("notification_type"));

                // Only the text true, in any case, opts out of local storage. Other values,
                // including 1, leave the default.
                if (dataPacket.containsKey("should_not_save_locally")) {
                    dataStr = dataPacket.get("should_not_save_locally");
                    if (Utils.isNonNullAndNonEmpty(dataStr) && dataStr.equalsIgnoreCase("true"))
                        notificationReceiverModel.setShouldNotSaveLocally(true);
                }

                // When both flags are present, clearing wins and the header sync service is not
                // started. Either flag means no notification is shown for this payload.
                boolean isClearData = dataPacket.containsKey("clearAllNotificationData");
                boolean isSyncHeaderJsonData = dataPacket.containsKey("sync_header_json_main");

                // Captured by the image callback below, and later serialized to JSON as an extra
                // on the tap intent.
                final NordaliaPushOpenReqModel nordaliaPushOpenReqModel = new NordaliaPushOpenReqModel();

                if (dataPacket.containsKey("__trace_id"))
                    nordaliaPushOpenReqModel.setTraceId(dataPacket.get("__trace_id"));
                // The run id is kept as text in the request model. When it parses as a long, it is
                // also set as a number on the receiver model: 42 sets both. A value like abc is
                // logged and leaves the receiver's run id unset.
                if (dataPacket.containsKey("__run_id")) {

                    nordaliaPushOpenReqModel.setRunId(dataPacket.get("__run_id"));
                    if (Utils.isNonNullAndNonEmpty(nordaliaPushOpenReqModel.getRunId())) {
                        try {
                            notificationReceiverModel.setRunId(Long.parseLong(nordaliaPushOpenReqModel.getRunId()));
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                }

                if (dataPacket.containsKey("trig_id"))
                    nordaliaPushOpenReqModel.setTrigId(dataPacket.get("trig_id"));
                // The device tag is fixed for this path regardless of the payload.
                nordaliaPushOpenReqModel.setDevice("android_fcm");

                if (isClearData) {
                    new NotificationDBHelper(context).deleteAllNotification(context);
                } else if (isSyncHeaderJsonData) {
                    WooplrLogger.e(WooplrFirebaseMessagingService.class.getName(), "starting header json influencer service");
                    Intent syncDCAnalyticsIntent = new Intent(context, SyncDynamicHeadersService.class);
                    context.startService(syncDCAnalyticsIntent);
                } else {
                    // With a non-empty image URL, saving and showing wait for the asynchronous
                    // load. The listener gets null on failure or cancel, so the notification still
                    // appears in text style. Without a URL, the step runs at once with no bitmap.
                    if (notificationReceiverModel.getBigImage() != null && !Utils.isEmpty(notificationReceiverModel.getBigImage())) {
                        loadNotificationImage(notificationReceiverModel.getBigImage(), context, new NotificationBigImageLoadFinishListener() {
                            @Override
                            public void notificationBigImageLoaded(Bitmap bitmap) {
                                saveAndShowNotification(bitmap, nordaliaPushOpenReqModel, notificationReceiverModel, context);
                            }
                        });
                    } else {
                        saveAndShowNotification(null, nordaliaPushOpenReqModel, notificationReceiverModel, context);
                    }
                }

            } else {

                // Same flow as the branch above, except no open-request model is built, so the tap
                // intent carries no nordalia_push_open_req_model extra.
                if (dataPacket.containsKey("big_image"))
                    notificationReceiverModel.setBigImage(dataPacket.get("big_image"));
                if (dataPacket.containsKey("notification_title"))
                    notificationReceiverModel.setTitle(dataPacket.get("notification_title"));
                if (dataPacket.containsKey("notification_body"))
                    notificationReceiverModel.setBody(dataPacket.get("notification_body"));
                if (dataPacket.containsKey("notification_summary"))
                    notificationReceiverModel.setSummary(dataPacket.get("notification_summary"));
                if (dataPacket.containsKey("deeplink"))
                    notificationReceiverModel.setDeeplink(dataPacket.get("deeplink"));
                if (dataPacket.containsKey("notification_type"))
                    notificationReceiverModel.setNotificationType(dataPacket.get("notification_type"));

                if (dataPacket.containsKey("should_not_save_locally")) {
                    dataStr = dataPacket.get("should_not_save_locally");
                    if (Utils.isNonNullAndNonEmpty(dataStr) && dataStr.equalsIgnoreCase("true"))
                        notificationReceiverModel.setShouldNotSaveLocally(true);
                }


                boolean isClearData = dataPacket.containsKey("clearAllNotificationData");
                boolean isSyncHeaderJsonData = dataPacket.containsKey("sync_header_json_main");
                if (isClearData) {
                    new NotificationDBHelper(context).deleteAllNotification(context);
                } else if (isSyncHeaderJsonData) {
                    WooplrLogger.e(WooplrFirebaseMessagingService.class.getName(), "starting header json influencer service");
                    Intent syncDCAnalyticsIntent = new Intent(context, SyncDynamicHeadersService.class);
                    context.startService(syncDCAnalyticsIntent);
                } else {
                    if (notificationReceiverModel.getBigImage() != null && !Utils.isEmpty(notificationReceiverModel.getBigImage())) {
                        loadNotificationImage(notificationReceiverModel.getBigImage(), context, new NotificationBigImageLoadFinishListener() {
                            @Override
                            public void notificationBigImageLoaded(Bitmap bitmap) {
                                saveAndShowNotification(bitmap, null, notificationReceiverModel, context);
                            }
                        });
                    } else {
                        saveAndShowNotification(null, null, notificationReceiverModel, context);
                    }

                }
            }


        } catch (Exception e) {
            WooplrLogger.d(e);
        }


    }

    /**
     * Stores the push unless it opted out, then always shows it, even when storing threw.
     */
    private static void saveAndShowNotification(Bitmap bitmap, NordaliaPushOpenReqModel nordaliaPushOpenReqModel, NotificationReceiverModel notificationReceiverModel, final Context context) {
        // -1 marks "no stored row". It stays -1 when storage is skipped or fails, and it goes into
        // the displayed model so showNotification can leave out the row-id extra.
        long notificationDBRowId = -1;
        try {
            if (!notificationReceiverModel.isShouldNotSaveLocally()) {
                NotificationDBHelper notificationDBHelper = new NotificationDBHelper(context);
                // The stored copy replaces null or empty fields with empty strings. It takes the
                // last row id for this run id from the helper and passes it to
                // addOrUpdateNotification. The timestamp is the current time in milliseconds, as
                // text.
                final NotificationModel notificationModel = new NotificationModel(false,
                        notificationDBHelper.getLastRowIdForRunId(notificationReceiverModel.getRunId()),
                        Utils.isNonNullAndNonEmpty(notificationReceiverModel.getDeeplink()) ? notificationReceiverModel.getDeeplink() : "",
                        Utils.isNonNullAndNonEmpty(notificationReceiverModel.getBigImage()) ? notificationReceiverModel.getBigImage() : "",
                        System.currentTimeMillis() + "",
                        Utils.isNonNullAndNonEmpty(notificationReceiverModel.getBody()) ? notificationReceiverModel.getBody() : "",
                        Utils.isNonNullAndNonEmpty(notificationReceiverModel.getTitle()) ? notificationReceiverModel.getTitle() : "",
                        Utils.isNonNullAndNonEmpty(notificationReceiverModel.getSummary()) ? notificationReceiverModel.getSummary() : "",
                        Utils.isNonNullAndNonEmpty(notificationReceiverModel.getNotificationType()) ? notificationReceiverModel.getNotificationType() : "",
                        notificationReceiverModel.getRunId());

                notificationDBRowId = notificationDBHelper.addOrUpdateNotification(notificationModel);

                // In-app listeners on the local notificationReceived broadcast are told only when
                // the write returned a positive row id.
                if (notificationDBRowId > 0) {
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent("notificationReceived");
                    manager.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }


        // The displayed model is built from the raw fields, so nulls pass through. The two calls
        // differ only in whether the request model goes along as JSON.
        if (nordaliaPushOpenReqModel != null) {
            showNotification(new NotificationModel(false, notificationDBRowId, notificationReceiverModel.getDeeplink(), notificationReceiverModel.getBigImage(), System.currentTimeMillis() + "",
                    notificationReceiverModel.getBody(), notificationReceiverModel.getTitle(), notificationReceiverModel.getSummary(),
                    notificationReceiverModel.getNotificationType(), notificationReceiverModel.getRunId()), bitmap, WooplrJSONParser.getInstance().toJSON(nordaliaPushOpenReqModel), context);
        } else {
            showNotification(new NotificationModel(false, notificationDBRowId, notificationReceiverModel.getDeeplink(), notificationReceiverModel.getBigImage(), System.currentTimeMillis() + "",
                    notificationReceiverModel.getBody(), notificationReceiverModel.getTitle(), notificationReceiverModel.getSummary(),
                    notificationReceiverModel.getNotificationType(), notificationReceiverModel.getRunId()), bitmap, null, context);
        }
    }

    /**
     * Each outcome calls the listener once: the bitmap on success, null on cancel or failure. If
     * loadImage itself throws, the exception is logged and the listener is never called, so no
     * notification is shown for that push.
     */
    public static void loadNotificationImage(@NonNull String imageUrl, @NonNull Context context, @NonNull final NotificationBigImageLoadFinishListener listener) {
        try {
            WooplrImageLoader.getInstance().loadImage(imageUrl, UILOptions.getOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    listener.notificationBigImageLoaded(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    listener.notificationBigImageLoaded(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    listener.notificationBigImageLoaded(null);
                }
            }, context);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * notificationNumber is both the notification id and the PendingIntent request code. It is a
     * random int, which can be negative, unless the run id is zero or more.
     */
    public static void showNotification(final NotificationModel notificationModel, Bitmap bitmap, String jsonOpenReqModel, final Context context) {
        try {
            Random random = new Random();
            int notificationNumber = random.nextInt();
            // A known run id is reused as the notification id
            if (notificationModel.getRunId() >= 0) {
                // The cast keeps the low 32 bits: run id 7 gives 7, and 4294967297 gives 1. Pushes
                // that end up with the same id replace each other's notification.
                notificationNumber = (int) notificationModel.getRunId();
            }

            // A tap opens SplashActivity in a new, cleared task. The intent carries the deeplink,
            // the optional JSON request model and the stored row id.
            Intent notificationIntent = new Intent(context, SplashActivity.class);

            notificationIntent.putExtra("deeplink", notificationModel.getDeepLink());
            if (Utils.isNonNullAndNonEmpty(jsonOpenReqModel)) {
                notificationIntent.putExtra("nordalia_push_open_req_model", jsonOpenReqModel);
            }

            if (notificationModel.getId() != -1)
                notificationIntent.putExtra("notificationDBRowId", notificationModel.getId());

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // FLAG_UPDATE_CURRENT with a request code already used by an earlier notification
            // updates that PendingIntent's extras in place. This happens because extras do not
            // count when PendingIntents are matched.
            PendingIntent pIntent = PendingIntent.getActivity(context, notificationNumber
                    , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The same channel id goes to the builder and, on Android O and later, to the channel
            // created below.
            String NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.default_notification_channel_id);
            String appName = "Wooplr";

            int selectedColor = Color.parseColor("#EB273F");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_wooplr_notification)
                    .setAutoCancel(true)
                    .setColor(selectedColor)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLights(0xFFeb273f, 200, 2500)
                    .setTicker(notificationModel.getMessage());
            // The title falls back to the fixed app name in three cases: it is null or empty,
            // emoji replacement throws, or replacement leaves it empty.
            String title = notificationModel.getTitle();
            if (title != null && !Utils.isEmpty(title)) {
                try {
                    title = Emoji.replaceInTextWoDecode(title, false);
                } catch (Exception e) {
                    title = "Wooplr";
                }
            } else {
                title = "Wooplr";
            }

            if (Utils.isEmpty(title))
                title = "Wooplr";

            String summaryText = notificationModel.getSummary();

            // If emoji replacement throws, the raw summary is kept.
            if (summaryText != null && !Utils.isEmpty(summaryText)) {
                try {
                    summaryText = Emoji.replaceInTextWoDecode(summaryText, false);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

            builder.setContentText(notificationModel.getMessage());
            builder.setContentTitle(title);

            // Without a bitmap, a null summary gives a big-text style with no summary line, and
            // any non-null summary is set, even an empty one. With a bitmap, the picture style
            // shows the message as its summary, and the model's summary is not used.
            if (bitmap == null) {
                if (summaryText == null) {
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(title)
                            .bigText(notificationModel.getMessage()));
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(title)
                            .setSummaryText(summaryText)
                            .bigText(notificationModel.getMessage()));
                }
            } else {
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .setSummaryText(notificationModel.getMessage())
                        .bigPicture(bitmap)
                        .setBigContentTitle(title));
            }


            builder.setContentIntent(pIntent);

            // Notification priority exists from SDK 16 onward.
            if (Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setVibrate(new long[0]);
            }

            // Issue the notification
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating a channel whose id already exists keeps
            // its current importance, so repeating this for every notification does not reset it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        appName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationNumber, builder.build());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Callback for loadNotificationImage. It receives null when the image could not be loaded.
     */
    public interface NotificationBigImageLoadFinishListener {
        void notificationBigImageLoaded(Bitmap bitmap);
    }
}
