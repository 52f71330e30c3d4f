/*
 * Maps two upload kinds to fixed key strings that getKey returns unchanged.
 */
package com.app.wooplr.enums;

public enum CloudinaryKey {

    USER_UPLOAD("YOUR_USER_UPLOAD_PRESET"),
    LOOK_UPLOAD("YOUR_LOOK_UPLOAD_PRESET");

    private final String key;

    CloudinaryKey(final String key) {
        this.key = key;
    }

    public String getKey(){
        return key;
    }


}
