/*
 * Holds one string id, filled by LoganSquare through the annotated field and null until it is
 * parsed or set. Being Serializable, it can travel through Java serialization whole.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * The reseller's own copy of a theme collection; its id is the collection id the reseller
 * shares and the multi-language texts are fetched for.
 */
@JsonObject
public class ResellerCollection implements Serializable {

    @JsonField
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
