/*
 * Stand-in written for this project (not the vendor's code). Replaces ITrueCallback of the Truecaller SDK 0.x
 * (com.truecaller.android.sdk), which no package registry serves. It declares the callbacks that the app implements.
 */
package com.truecaller.android.sdk;

/**
 * Receives the outcome of {@link TrueSDK#getUserProfile(android.app.Activity)}.
 */
public interface ITrueCallback {

    /** The Truecaller app shared the user's profile. */
    void onSuccessProfileShared(TrueProfile trueProfile);

    /** The profile could not be obtained; {@link TrueError#getErrorType()} tells why. */
    void onFailureProfileShared(TrueError trueError);

    /** Part of the callback contract; this stand-in has no OTP flow and never calls it. */
    void onOtpRequired();
}
