/*
 * Holds one language's texts for a feed card, mapped by LoganSquare from the keys title, titleC,
 * description and shareText; a String field stays null when its key is absent. Unlike the photo
 * and story models, it is not Serializable.
 */
package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A card's texts in one language.
 */
@JsonObject
public class FeedItemLanguage {

    @JsonField
    private String title;
    @JsonField
    private String titleC;
    @JsonField
    private String description;
    @JsonField
    private String shareText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleC() {
        return titleC;
    }

    public void setTitleC(String titleC) {
        this.titleC = titleC;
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
}
