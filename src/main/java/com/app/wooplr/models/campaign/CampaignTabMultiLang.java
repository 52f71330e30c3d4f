/*
 * LoganSquare bean of two strings, tabName and title, filled from matching JSON keys; either is
 * null when the text for that language is missing.
 */
package com.app.wooplr.models.campaign;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The campaign tab's texts in one language.
 */
@JsonObject
public class CampaignTabMultiLang {

    @JsonField
    private String tabName;
    @JsonField
    private String title;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
