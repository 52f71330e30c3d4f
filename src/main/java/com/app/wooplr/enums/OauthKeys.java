/*
 * Callers pick a constant by name and read its string through getAuthParams; nothing in the enum
 * writes authParams after construction, so each value stays fixed for the process.
 */
package com.app.wooplr.enums;

/**
 * OAuth 1.0a keys: the app's consumer key and secret sign every request, and the guest pair is
 * stored as the access token and secret of a guest. Each constant holds one string, and
 * getAuthParams returns it unchanged.
 */
public enum OauthKeys {

    APP_API_KEY("YOUR_APP_API_KEY"),
    APP_API_SECRET("YOUR_APP_API_SECRET"),
    GUEST_USER_KEY("YOUR_GUEST_USER_KEY"),
    GUEST_USER_SECRET("YOUR_GUEST_USER_SECRET");

    private String authParams;

    OauthKeys(String authParams) {
        this.authParams = authParams;
    }

    public String getAuthParams() {
        return authParams;
    }
}
