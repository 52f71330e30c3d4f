/*
 * Plain holder of six JSON-bound values. For views there are two flags and a description; for a
 * weekly instant bonus there is a flag, an integer amount and a URL string. LoganSquare's mapper
 * reads and writes them through the accessors below.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EarningsViewsRules {

    /**
     * The primitive booleans default to false, so a payload that omits the key reads as false.
     * Because they are primitives, serialization always emits them.
     */
    @JsonField
    private boolean viewsVisible;

    @JsonField
    private boolean viewsTappable;

    /**
     * The string fields stay null when their key is absent, and serialization then leaves them out
     * instead of writing a JSON null.
     */
    @JsonField
    private String viewsDescription;

    @JsonField
    private boolean weeklyInstantBonusVisible;

    /**
     * Defaults to 0 when absent. The mapper also stores 0 for a JSON null or a non-numeric value.
     */
    @JsonField
    private int weeklyInstantBonusAmount;

    @JsonField
    private String weeklyInstantBonusUrl;

    public boolean isViewsVisible() {
        return viewsVisible;
    }

    public void setViewsVisible(boolean viewsVisible) {
        this.viewsVisible = viewsVisible;
    }

    public boolean isViewsTappable() {
        return viewsTappable;
    }

    public void setViewsTappable(boolean viewsTappable) {
        this.viewsTappable = viewsTappable;
    }

    public String getViewsDescription() {
        return viewsDescription;
    }

    public void setViewsDescription(String viewsDescription) {
        this.viewsDescription = viewsDescription;
    }

    public boolean isWeeklyInstantBonusVisible() {
        return weeklyInstantBonusVisible;
    }

    public void setWeeklyInstantBonusVisible(boolean weeklyInstantBonusVisible) {
        this.weeklyInstantBonusVisible = weeklyInstantBonusVisible;
    }

    public int getWeeklyInstantBonusAmount() {
        return weeklyInstantBonusAmount;
    }

    public void setWeeklyInstantBonusAmount(int weeklyInstantBonusAmount) {
        this.weeklyInstantBonusAmount = weeklyInstantBonusAmount;
    }

    public String getWeeklyInstantBonusUrl() {
        return weeklyInstantBonusUrl;
    }

    public void setWeeklyInstantBonusUrl(String weeklyInstantBonusUrl) {
        this.weeklyInstantBonusUrl = weeklyInstantBonusUrl;
    }
}
