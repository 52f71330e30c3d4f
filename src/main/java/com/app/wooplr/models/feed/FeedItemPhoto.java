/*
 * Holds one string read from the JSON key source; being Serializable lets FeedItemCarousel and
 * FeedItemStory objects that hold it be written with Java serialization.
 */
package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * A feed photo; source is its image id or URL.
 */
@JsonObject
public class FeedItemPhoto implements Serializable {

    @JsonField
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
