/*
 * Callback that receives the code extracted from a matching SMS.
 */
package com.app.wooplr.receivers.otp;

public interface OTPListener {
    public void otpReceived(String otp);
}
