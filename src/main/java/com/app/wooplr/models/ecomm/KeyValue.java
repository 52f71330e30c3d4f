/*
 * Carries one price-breakup row as two strings that LoganSquare maps from the JSON keys key and
 * value. The amount stays text, so no number parsing happens here.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One line of a price breakup: its label and its amount as text.
 */
@JsonObject
public class KeyValue {

    @JsonField
    private String key;
    @JsonField
    private String value;

    /**
     * LoganSquare needs this empty constructor to create an instance before filling it; the other
     * constructor builds a row in code.
     */
    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
