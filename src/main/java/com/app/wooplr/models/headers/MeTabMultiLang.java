/*
 * Holds a Me tab row's name and description for one language; MeTabOption keeps one of these per
 * language code in its multiLang map, beside its own name and description.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A Me tab option's texts in one language.
 */
@JsonObject
public class MeTabMultiLang {

    @JsonField
    private String name;
    @JsonField
    private String description;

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
}
