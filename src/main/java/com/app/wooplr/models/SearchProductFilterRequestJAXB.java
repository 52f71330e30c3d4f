/*
 * Request body holding a list of SearchProductFilter entries and a sort order list, both starting
 * out empty. The JSON key for sortBy is "sort_by". addNewFilter wraps a name in a new
 * SearchProductFilter and appends it to newFilters.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class SearchProductFilterRequestJAXB {

    @JsonField
    private List<SearchProductFilter> newFilters = new ArrayList<>();
    @JsonField(name = "sort_by")
    private List<String> sortBy = new ArrayList<>();

    /**
     * @return the newFilters
     */
    public List<SearchProductFilter> getNewFilters() {
        return newFilters;
    }

    /**
     * @param newFilters to be set
     */
    public void setNewFilters(List<SearchProductFilter> newFilters) {
        this.newFilters = newFilters;
    }

    /**
     * @return the sortBy
     */
    public List<String> getSortBy() {
        return sortBy;
    }

    /**
     * @param sortBy to be set
     */
    public void setSortBy(List<String> sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * Appends to whatever list is currently stored. It throws a NullPointerException if newFilters
     * was set to null, either through setNewFilters or by parsing a non-array value.
     */
    public void addNewFilter(String name) {
        newFilters.add(new SearchProductFilter(name));
    }

    public void addNewFilter(String name, List<SearchProductFilter> newFilters) {
        this.newFilters.add(new SearchProductFilter(name));
    }


}
