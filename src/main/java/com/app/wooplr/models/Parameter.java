/*
 * Immutable key and value pair: both fields are final and set once by the constructor, and either
 * may be null.
 */
package com.app.wooplr.models;

/**
 * One query parameter of a signed request. Unlike a map entry, a list of these can repeat a key.
 */
public class Parameter {

    private final String key;
    private final String value;

    public Parameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
