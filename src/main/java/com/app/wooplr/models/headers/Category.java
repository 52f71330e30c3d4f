/*
 * Models one node of a recursive category tree: subCategories holds more Category objects, so
 * LoganSquare parses the whole tree in one pass however deep it goes. A node's name comes from
 * displayName or, per language code, from displayNameLanguageMap; image and deeplink are plain
 * strings.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * One category of the category tree. A category with sub-categories opens them; one without opens
 * its deeplink. displayNameLanguageMap holds the name per language code.
 */
@JsonObject
public class Category {

    @JsonField
    private String displayName;
    /**
     * Keys are language codes; get returns null for a code the server did not send.
     */
    @JsonField
    private Map<String, String> displayNameLanguageMap;
    @JsonField
    private String image;
    @JsonField
    private String deeplink;
    /**
     * Null when the key is absent; each child may carry its own subCategories, so walking the
     * whole tree needs recursion.
     */
    @JsonField
    private List<Category> subCategories;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Map<String, String> getDisplayNameLanguageMap() {
        return displayNameLanguageMap;
    }

    public void setDisplayNameLanguageMap(Map<String, String> displayNameLanguageMap) {
        this.displayNameLanguageMap = displayNameLanguageMap;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }
}
