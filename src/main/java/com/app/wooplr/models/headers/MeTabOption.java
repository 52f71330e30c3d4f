/*
 * Parses one Me tab row with LoganSquare into plain strings for id, texts, colour, icon and url, a
 * boxed Boolean, a primitive int and a map of MeTabMultiLang per language.
 * serializeNullCollectionElements on the class makes LoganSquare write null entries of that map
 * when serializing, instead of dropping them.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

/**
 * One row of the Me tab. url opens in the web view; versionCodeAndroid is the lowest app version
 * code that shows the row (0 when not sent); showNewLabel is null when not sent. The texts per
 * language code come under the JSON key "multiLang", like CampaignTab's.
 */
@JsonObject(serializeNullCollectionElements = true)
public class MeTabOption {

    @JsonField
    private String id;
    @JsonField
    private String name;
    @JsonField
    private String description;
    @JsonField
    private String descriptionColor;
    @JsonField
    private String icon;
    @JsonField
    private String url;
    /**
     * Boxed so that a missing key stays null rather than becoming false; unboxing it directly
     * throws NullPointerException when it is null.
     */
    @JsonField
    private Boolean showNewLabel;
    /**
     * A primitive, so an absent key leaves 0. Compared against the app's version code as the
     * lowest allowed, 0 lets every version show the row.
     */
    @JsonField
    private int versionCodeAndroid;
    @JsonField(name = "multiLang")
    private Map<String, MeTabMultiLang> multiLangMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getShowNewLabel() {
        return showNewLabel;
    }

    public void setShowNewLabel(Boolean showNewLabel) {
        this.showNewLabel = showNewLabel;
    }

    public int getVersionCodeAndroid() {
        return versionCodeAndroid;
    }

    public void setVersionCodeAndroid(int versionCodeAndroid) {
        this.versionCodeAndroid = versionCodeAndroid;
    }

    public Map<String, MeTabMultiLang> getMultiLangMap() {
        return multiLangMap;
    }

    public void setMultiLangMap(Map<String, MeTabMultiLang> multiLangMap) {
        this.multiLangMap = multiLangMap;
    }
}
