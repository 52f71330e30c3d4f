/*
 * Holds a banner URL and two string-keyed maps, for description and button text, which LoganSquare
 * fills and writes through the @JsonField fields and accessors. Both maps are null until set. The
 * getters return the stored map itself, so changes a caller makes to it show in this object.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject

public class LandingPageData {

    @JsonField
    private String bannerUrl;

    /**
     * Either map may be null, when its key is absent or not a JSON object, and either may hold
     * null values under present keys.
     */
    @JsonField
    private Map<String, String> descriptionLanguageMap;

    @JsonField
    private Map<String, String> buttonTextLanguageMap;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public Map<String, String> getDescriptionLanguageMap() {
        return descriptionLanguageMap;
    }

    public void setDescriptionLanguageMap(Map<String, String> descriptionLanguageMap) {
        this.descriptionLanguageMap = descriptionLanguageMap;
    }

    public Map<String, String> getButtonTextLanguageMap() {
        return buttonTextLanguageMap;
    }

    public void setButtonTextLanguageMap(Map<String, String> buttonTextLanguageMap) {
        this.buttonTextLanguageMap = buttonTextLanguageMap;
    }
}
