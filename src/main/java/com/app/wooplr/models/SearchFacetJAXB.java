/*
 * LoganSquare bean that is filled from JSON through its annotated fields, with accessors that add
 * no checks. Every field is a reference type, so each one is null when the reply leaves it out,
 * never an empty list or zero.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The facet that a search reply carries in its entry with id -2: the filters for the result, the
 * result count and how the search term was read.
 */
@JsonObject
public class SearchFacetJAXB {

    /**
     * Null, not empty, when the reply has no filters, so iterating it needs a null check first.
     */
    @JsonField
    private List<SearchFilter> filters;
    /**
     * Boxed Long: a missing count stays null, and unboxing it then throws a NullPointerException.
     */
    @JsonField
    private Long totalCount;
    @JsonField
    private String searchTermType;

    public List<SearchFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<SearchFilter> filters) {
        this.filters = filters;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public String getSearchTermType() {
        return searchTermType;
    }

    public void setSearchTermType(String searchTermType) {
        this.searchTermType = searchTermType;
    }
}
