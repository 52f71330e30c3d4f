/*
 * Holds two strings and a string-to-string map that LoganSquare maps through Tag$$JsonObjectMapper
 * to JSON keys of the same names. Accessors pass references through unchanged, so the stored map
 * is the caller's own instance.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class Tag {
    @JsonField
    private String displayName;
    @JsonField
    private String deeplink;
    /**
     * Null when the JSON value was absent or not an object; individual entries may be null.
     */
    @JsonField
    private Map<String, String> displayNameLanguageMap;

    public String getDeeplink() {
        return this.deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Map<String, String> getDisplayNameLanguageMap() {
        return this.displayNameLanguageMap;
    }

    public void setDisplayNameLanguageMap(
            Map<String, String> displayNameLanguageMap) {
        this.displayNameLanguageMap = displayNameLanguageMap;
    }
}
