/*
 * Recursive tree: each node's newFilters holds children of the same type. LoganSquare therefore
 * parses and writes nesting to any depth. A path such as "cat_women" then "subcat_dresses" is one
 * node whose list holds the second node.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One applied filter of a product search, such as "cat_women", with the filters applied beneath it
 * (for example "subcat_dresses" under it). newFilters is null until something is added beneath.
 */
@JsonObject
public class SearchProductFilter {

    @JsonField
    private String searchKey;
    @JsonField
    private List<SearchProductFilter> newFilters;

    /**
     * LoganSquare needs a no-argument constructor to create nodes while parsing.
     */
    public SearchProductFilter() {
    }

    public SearchProductFilter(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<SearchProductFilter> getNewFilters() {
        return newFilters;
    }

    /**
     * Stores the list it is given, not a copy, so later changes to that list show in this filter.
     */
    public void setNewFilters(List<SearchProductFilter> newFilters) {
        this.newFilters = newFilters;
    }
}
