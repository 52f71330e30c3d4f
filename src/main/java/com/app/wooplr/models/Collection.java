/*
 * Plain JSON model: LoganSquare fills the two annotated fields, each left null when the reply
 * omits it, and the accessors only read or replace them.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * A collection as the collection, feed and campaign replies carry it: its id and the theme
 * collection holding its name, banner and products. Serializable because the feed cache writes
 * stories that refer to collections.
 */
@JsonObject
public class Collection implements Serializable {

    @JsonField
    private String id;
    /**
     * Java serialization of a Collection also writes this object, so ThemeCollectionJAXB must be
     * Serializable whenever this field is set.
     */
    @JsonField
    private ThemeCollectionJAXB themeCollectionJAXB;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ThemeCollectionJAXB getThemeCollectionJAXB() {
        return themeCollectionJAXB;
    }

    public void setThemeCollectionJAXB(ThemeCollectionJAXB themeCollectionJAXB) {
        this.themeCollectionJAXB = themeCollectionJAXB;
    }
}
