/*
 * LoganSquare reads and writes only the annotated fields. checked and parentSearchKey have no
 * annotation, so every parse starts them at false and null, and the filter screen sets them
 * afterwards.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One value of a search filter. searchKey is what a search sends for it (for example
 * "cat_women" or "price_0-500"); a category value holds its sub-categories as one filter in
 * subFilters. checked and parentSearchKey are the filter screen's state and are not part of the
 * JSON.
 */
@JsonObject
public class FilterValues {

    @JsonField
    private String displayName;
    @JsonField
    private String searchKey;
    /**
     * count, minValue and maxValue are primitives, so a value the reply leaves out reads as 0. A
     * price value with bounds 0 to 0 cannot be told apart from one whose bounds were never sent.
     */
    @JsonField
    private int count;
    /**
     * The bounds of a price range value.
     */
    @JsonField
    private int minValue;
    @JsonField
    private int maxValue;
    /**
     * Null, not empty, when the reply sends no sub-filters, so check for null before iterating.
     */
    @JsonField
    private List<SearchFilter> subFilters;
    /**
     * Selection state on the filter screen; every parse and every new object starts it at false.
     */
    private boolean checked;
    /**
     * The search key of the value this one is nested under.
     */
    private String parentSearchKey;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public List<SearchFilter> getSubFilters() {
        return subFilters;
    }

    public void setSubFilters(List<SearchFilter> subFilters) {
        this.subFilters = subFilters;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getParentSearchKey() {
        return parentSearchKey;
    }

    public void setParentSearchKey(String parentSearchKey) {
        this.parentSearchKey = parentSearchKey;
    }
}
