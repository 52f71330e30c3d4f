/*
 * LoganSquare bean with a name and a list of values, both filled from the JSON keys that match the
 * field names.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One filter group of a search facet, such as "Category", "Brand" or "Price", with its values.
 */
@JsonObject
public class SearchFilter {

    @JsonField
    private String filterName;
    /**
     * Null when the JSON omits it. The list the setter is given is stored as it is, not copied.
     */
    @JsonField
    private List<FilterValues> values;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public List<FilterValues> getValues() {
        return values;
    }

    public void setValues(List<FilterValues> values) {
        this.values = values;
    }
}
