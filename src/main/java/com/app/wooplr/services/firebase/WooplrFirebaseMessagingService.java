package com.app.wooplr.services.firebase;

import com.app.wooplr.utils.NotificationUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.nordalia.targetact.client.TargetActClient;
import com.nordalia.targetact.client.pushamplify.PushAmplifyClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM messages and forwards their data payload to NotificationUtils.
 * Nordalia pushes are also handed to the TargetAct client, and are de-duplicated
 * against messages already received through PushAmplify.
 */

public class WooplrFirebaseMessagingService extends FirebaseMessagingService {

    public static final String DEEPLINK = "deeplink";

    private static final String INTERCOM_DEEPLINK = "uri";
    private static final String INTERCOM_TITLE = "title";
    private static final String INTERCOM_BIG_IMAGE_QUERY_PARAM = "bigImage";
    private static final String INTERCOM_BODY = "message";
    private static final String INTERCOM_SHOULD_NOT_SAVE_LOCALLY = "shouldNotSaveLocally";
    private static final String INTERCOM_NOTIFICATION_TYPE ="type";

    public static final String NORDALIA_PUSH_OPEN_REQ_MODEL ="nordalia_push_open_req_model";
    public static final String INTERCOM_PUSH_ONLY_COVERSATION_ID ="nordaliaPushOpenReqModel";

    public static final String NOTIFICATION_DB_ROW_ID ="notificationDBRowId";

    private String deeplink;
    private String bigImage;
    private String title;
    private String body;
    private String summary;
    private String notificationType;
    private String pushOnlyConversationId;
    private boolean shouldNotSaveLocally = false;
    private TargetActClient tac;

    public WooplrFirebaseMessagingService(){
        tac = TargetActClient.getInstance();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);


        try {

            WooplrLogger.d("From: " + remoteMessage.getFrom());


            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                Map<String, String> pushData = remoteMessage.getData();
                WooplrLogger.d("<-----------Message data payload start FCM-------->");

                for (Map.Entry<String,String> entry: pushData.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();


                    WooplrLogger.d("key: " + key + ", value = " + value);
                }
                WooplrLogger.d("<------------Message data payload End FCM--------->");


                tac.initialize(getApplicationContext(),false);

                // Nordalia pushes go through de-duplication and are also given to the client. All
                // other pushes are shown directly with the flag set to false.
                boolean isNordaliaPush = tac.isNordaliaPush(remoteMessage);

                if(isNordaliaPush) {

                    String deviceId = null;

                    try {
                        // The device map is a JSON object from device id to message id. A Nordalia
                        // message may also arrive through PushAmplify, so it is shown here only if
                        // PushAmplify has not yet marked it received.
                        if(remoteMessage.getData().get("_gmg_device_map") != null){

                            JSONObject deviceMap = new JSONObject(remoteMessage.getData().get("_gmg_device_map"));

                            if(deviceMap!= null && deviceMap.length() > 0) {

                                deviceId = PushAmplifyClient.getDeviceId(this);
                                // A missing or non-string entry for this device id leaves messageId
                                // null, so the notification is shown by the else branch below.
                                String messageId = deviceMap.opt(deviceId) instanceof String ? (String) deviceMap.opt(deviceId) : null;


                                // Without a message id there is nothing to de-duplicate on, so the
                                // notification is shown.
                                if(messageId != null && !messageId.equalsIgnoreCase("")) {
                                    //if its not received though PA SDK yet then this is the first time we are getting this message
                                    if(!PushAmplifyClient.isReceived(this,messageId)) {
                                        // Marking it first lets the PushAmplify path recognise the
                                        // message as already handled.
                                        PushAmplifyClient.markReceivedByFCM(this,messageId);
                                        NotificationUtils.handlePushNotification(true, this, pushData);
                                    }
                                } else if (deviceId != null) {
                                    NotificationUtils.handlePushNotification(true, this, pushData);
                                }
                            }
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                    } finally {
                        //without a usable device map the notification is shown here directly
                        if(deviceId == null){
                            NotificationUtils.handlePushNotification(true, this, pushData);
                        }
                    }

                    WooplrLogger.e("FCM service, calling onPushReceived");
                    // Runs for every Nordalia push, whether or not a notification was shown above.
                    tac.onPushReceived(remoteMessage);
                    WooplrLogger.e("FCM service, called onPushReceived");


                } else{

                    NotificationUtils.handlePushNotification(false, this, pushData);
                }
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                WooplrLogger.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
                WooplrLogger.d("Message Notification Title: " + remoteMessage.getNotification().getTitle());
            }


        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    public void onNewToken(String s) {
        WooplrLogger.d("Refreshed token: " + s);

        try {
            TargetActClient tac = TargetActClient.getInstance();
            tac.initialize(this,false);


            // Waits at most 10 × 100 ms, about one second, for init. The token is saved even if
            // init has not finished by then.
            for (int i = 0; i < 10; i++) {
                if(tac.isInitDone()){
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
            tac.savePushRegistrationId(s);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }
}
