/*
 * Holds a single string from the JSON key source; it is not Serializable, so unlike FeedItemPhoto
 * it cannot be part of a Java-serialized object.
 */
package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A feed video; source is its image id or URL.
 */
@JsonObject
public class FeedItemVideo {

    @JsonField
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
