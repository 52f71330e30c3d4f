/*
 * LoganSquare bean that the JSON parser fills through its @JsonField fields, so each field is
 * named exactly as its JSON key. The getters and setters only pass values through, with no checks
 * or defaults, so any field the JSON leaves out stays null. Being Serializable, an instance can
 * travel through Java serialization whole.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One product of a collection as the share data gives it: the image to share and the names used
 * for its file.
 */
@JsonObject
public class ProductShareJAXB implements Serializable {

    /**
     * Boxed Long, so a missing id stays null instead of becoming 0.
     */
    @JsonField
    private Long id;
    @JsonField
    private String uid;
    @JsonField
    private String name;
    @JsonField
    private String imagePid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePid() {
        return imagePid;
    }

    public void setImagePid(String imagePid) {
        this.imagePid = imagePid;
    }
}
