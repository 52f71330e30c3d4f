/*
 * Holds two fixed configuration strings, one per constant, which getValue returns unchanged.
 */
package com.app.wooplr.enums;

public enum APIKeys {

    INTERCOMM_API_KEY("YOUR_INTERCOM_API_KEY"),
    INTERCOMM_APP_ID("YOUR_INTERCOM_APP_ID");

    private String value;

    APIKeys(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
