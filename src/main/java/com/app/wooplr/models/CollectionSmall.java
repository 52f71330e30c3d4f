/*
 * JSON model filled by LoganSquare. The @JsonObject setting makes it also write null values inside
 * the map as JSON null instead of dropping them, so a null language survives a round trip through
 * JSON.
 */
package com.app.wooplr.models;

import com.app.wooplr.models.feed.FeedItemLanguage;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

/**
 * The localized texts of a collection (reply of the small-entity multi-language call). Every field
 * is null when absent.
 */
@JsonObject(serializeNullCollectionElements = true)
public class CollectionSmall {

    @JsonField
    private String title;
    @JsonField
    private String description;
    @JsonField
    private String shareText;
    /**
     * Texts per language code. A language sent as JSON null is kept as a null entry.
     */
    @JsonField
    private Map<String, FeedItemLanguage> multiLanguage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * get on this map returns null both for a missing language and for one stored as null; use
     * containsKey to tell them apart. The map is null when the reply has no multiLanguage at all.
     */
    public Map<String, FeedItemLanguage> getMultiLanguage() {
        return multiLanguage;
    }

    public void setMultiLanguage(Map<String, FeedItemLanguage> multiLanguage) {
        this.multiLanguage = multiLanguage;
    }
}
