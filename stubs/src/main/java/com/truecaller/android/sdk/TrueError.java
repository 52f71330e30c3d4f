/*
 * Stand-in written for this project (not the vendor's code). Replaces TrueError of the Truecaller SDK 0.x
 * (com.truecaller.android.sdk), which no package registry serves.
 */
package com.truecaller.android.sdk;

/**
 * Why a profile request failed. The app keeps the user on the current screen for {@link #ERROR_TYPE_USER_DENIED}
 * and opens its own login flow for any other type.
 */
public class TrueError {

    /** The Truecaller app could not be started or returned no usable profile. */
    public static final int ERROR_TYPE_INTERNAL = 0;
    /** The user declined or dismissed the consent screen. */
    public static final int ERROR_TYPE_USER_DENIED = 2;

    /**
     * Only two error types exist in this stub; the Truecaller SDK's TrueError defines further
     * types, such as a network error.
     */
    private final int errorType;

    TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "TrueError{errorType=" + errorType + "}";
    }
}
