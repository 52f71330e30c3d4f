/*
 * Holds one language entry: a code and three name strings bound to JSON, plus a selection flag
 * that lives only in memory. All strings are null until set.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Language {

    @JsonField
    private String code;

    @JsonField
    private String translatedName;

    @JsonField
    private String englishName;

    @JsonField
    private String englishAndTranslatedName;

    private boolean isSelected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getEnglishAndTranslatedName() {
        return englishAndTranslatedName;
    }

    public void setEnglishAndTranslatedName(String englishAndTranslatedName) {
        this.englishAndTranslatedName = englishAndTranslatedName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter's name drops the "is" prefix, but it writes the isSelected field read by
     * isSelected().
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
