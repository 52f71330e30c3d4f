/*
 * Reads incoming SMS broadcasts and passes a four-digit code to a listener when the sender
 * matches. bind sets the listener and sender filter in static fields that every receiver instance
 * shares. unbind clears both, after which every message is skipped.
 */
package com.app.wooplr.receivers.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import org.apache.commons.lang3.StringUtils;

public class OtpReader extends BroadcastReceiver {

    private static String senderAddress;

    /**
     * Both values are static, so a later bind replaces the earlier listener and sender.
     */
    public static void bind(OTPListener otpListener, String senderAddress) {
        OtpReader.otpListener = otpListener;
        OtpReader.senderAddress = senderAddress;
    }

   public static void unbind(){
        otpListener = null;
       senderAddress = null;
    }

    private static OTPListener otpListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Each entry in the pdus extra is one raw message part, and each is decoded and
            // checked on its own.
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            for (int i = 0; i < pdusObj.length; i++) {

                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                String senderNum = currentMessage.getDisplayOriginatingAddress();
                String message = currentMessage.getDisplayMessageBody();
                Log.i("OtpReader", "senderNum: "+ senderNum);

                // Matching is by substring, so a filter of "ABC" accepts an originating address
                // such as "XY-ABC". With no sender bound, every message is skipped.
                if(!TextUtils.isEmpty(senderAddress) && senderNum.contains(senderAddress)){
                    if(otpListener != null){
                       String extractOTP = extractOtp(message);
                        if(Utils.isNonNullAndNonEmpty(extractOTP)){
                            otpListener.otpReceived(extractOTP);
                        }
                    }
                }
            }
        }
    }

   /**
    * Returns the first space-separated token that has exactly four characters, is numeric and
    * parses above zero, or null. "Your code 4821 is valid" gives "4821". In "Use 4821. or 0000",
    * "4821." has five characters and "0000" parses to 0, so the result is null.
    */
   private String extractOtp(String str){
        String otp = null;
        try{

           String strArr[] =  str.split(" ");
           if(Utils.isArrayNonNullAndNonEmpty(strArr)){
               for(int i = 0; i < strArr.length; i++){
                   if(Utils.isNonNullAndNonEmpty(strArr[i])){
                       if(strArr[i].length() == 4){
                           if(StringUtils.isNumeric(strArr[i])){
                               try {
                                   if(Integer.parseInt(strArr[i]) > 0){
                                       otp = strArr[i];
                                       break;
                                   }
                               } catch (Exception ex) {
                                   WooplrLogger.d(ex);
                               }
                           }
                       }

                   }
               }
           }
        }catch (Exception ex){
            WooplrLogger.d(ex);
        }

        return otp;
    }
}
