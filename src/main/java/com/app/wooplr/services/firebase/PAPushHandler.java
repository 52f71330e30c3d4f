/*
 * Handles a push delivered through PushAmplify. It initializes the TargetAct client and copies
 * each bundle entry into a string map. It passes that map to NotificationUtils with the flag true,
 * then hands the original bundle to the client. Any exception is printed and swallowed.
 */
package com.app.wooplr.services.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.app.wooplr.utils.NotificationUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.nordalia.targetact.client.TargetActClient;
import com.nordalia.targetact.client.pushamplify.PushAmplifyHandler;

import java.util.HashMap;
import java.util.Map;

public class PAPushHandler implements PushAmplifyHandler {

    @Override
    @Keep
    public boolean onMessageReceived(Context context,Bundle bundle) {
        WooplrLogger.d("PAPushHandler","onMessageReceived "+bundle);

        try {
            TargetActClient tac = TargetActClient.getInstance();
            tac.initialize(context,false);
            WooplrLogger.d("<-----------Message data payload start PA-------->");

            Map<String,String> pushData = new HashMap<String, String>();

            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                WooplrLogger.d("key: " + key + ", value = " + value);

                // String concatenation turns a null value into the text "null" rather than
                // skipping the key.
                pushData.put(key,""+value);
            }
            WooplrLogger.d("<------------Message data payload End PA--------->");
            NotificationUtils.handlePushNotification(true, context, pushData);
            tac.onPushReceived(bundle);

        } catch (Exception e){
            e.printStackTrace();
        }

        // Reached whether or not an exception was caught, so the caller always sees true.
        return true;
    }
}
