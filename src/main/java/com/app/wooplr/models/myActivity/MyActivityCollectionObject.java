/*
 * Wraps one ThemeCollectionJAXB under the JSON key themeCollectionJAXB, so LoganSquare parses the
 * referred collection with that class's own model. The field is null when the key is absent.
 */
package com.app.wooplr.models.myActivity;

import com.app.wooplr.models.ThemeCollectionJAXB;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The collection an activity refers to.
 */
@JsonObject
public class MyActivityCollectionObject {

    @JsonField
    private ThemeCollectionJAXB themeCollectionJAXB;

    public ThemeCollectionJAXB getThemeCollectionJAXB() {
        return themeCollectionJAXB;
    }

    public void setThemeCollectionJAXB(ThemeCollectionJAXB themeCollectionJAXB) {
        this.themeCollectionJAXB = themeCollectionJAXB;
    }
}
