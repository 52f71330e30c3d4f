/*
 * Holds a single string read from the JSON key source; unlike FeedItemPhoto it is not
 * Serializable, so Java serialization of an object holding it fails.
 */
package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A feed banner photo; source is its image id or URL.
 */
@JsonObject
public class FeedItemBannerPhoto {

    @JsonField
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
