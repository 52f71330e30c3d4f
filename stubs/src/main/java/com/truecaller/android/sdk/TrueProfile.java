/*
 * Stand-in written for this project (not the vendor's code). Replaces TrueProfile of the Truecaller SDK 0.x
 * (com.truecaller.android.sdk), which no package registry serves. It holds the profile fields the app reads.
 */
package com.truecaller.android.sdk;

import android.content.Intent;

/**
 * The profile that the Truecaller app hands back in its consent result. payload, signature and signatureAlgorithm
 * are passed on unchanged to the app's server, which verifies them.
 */
public class TrueProfile {

    /**
     * These five fields are all this stub carries; the Truecaller SDK's TrueProfile also holds
     * fields such as lastName and phoneNumber.
     */
    public String firstName;
    public String email;
    public String payload;
    public String signature;
    public String signatureAlgorithm;

    /**
     * Reads the profile from the result intent's extras (see the TrueSDK.EXTRA_* names), or returns null when the
     * intent carries no payload.
     */
    static TrueProfile fromResult(Intent data) {
        if (data == null || data.getStringExtra(TrueSDK.EXTRA_PAYLOAD) == null) {
            return null;
        }
        TrueProfile profile = new TrueProfile();
        profile.firstName = data.getStringExtra(TrueSDK.EXTRA_FIRST_NAME);
        profile.email = data.getStringExtra(TrueSDK.EXTRA_EMAIL);
        profile.payload = data.getStringExtra(TrueSDK.EXTRA_PAYLOAD);
        profile.signature = data.getStringExtra(TrueSDK.EXTRA_SIGNATURE);
        profile.signatureAlgorithm = data.getStringExtra(TrueSDK.EXTRA_SIGNATURE_ALGORITHM);
        return profile;
    }
}
