/*
 * Holds the process-wide filter selection as a tree of SearchProductFilter nodes, with children
 * reached through getNewFilters, plus a flat set of search keys for fast membership checks. Adding
 * records a key in both structures. Removing drops the node and clears its key and its
 * descendants' keys from the set. Nested operations find their target list by walking a path of
 * keys down from the top level. sortBy and searchFilters are stored alongside and are not touched
 * by the filter methods.
 */
package com.app.wooplr.singletons;

import com.app.wooplr.models.SearchFilters;
import com.app.wooplr.models.SearchProductFilter;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProductsFilterSingleton {

    private static ProductsFilterSingleton instance;
    private SearchFilters searchFilters;
    /**
     * One entry per key regardless of depth, so the same key at two places in the tree shares a
     * single entry.
     */
    private HashSet<String> appliedFiltersSet;
    private List<SearchProductFilter> appliedFilters;
    private String sortBy;

    private ProductsFilterSingleton() {

        searchFilters = new SearchFilters();
        appliedFiltersSet = new HashSet<>();
        appliedFilters = new ArrayList<>();
    }

    public static ProductsFilterSingleton getInstance() {
        if (instance == null) {
            synchronized (ProductsFilterSingleton.class) {
                if (instance == null) {
                    instance = new ProductsFilterSingleton();
                }
            }
        }
        return instance;
    }

    public SearchFilters getSearchFilters() {
        return searchFilters;
    }

    public void setSearchFilters(SearchFilters searchFilters) {
        this.searchFilters = searchFilters;
    }

    public HashSet<String> getAppliedFiltersSet() {
        return appliedFiltersSet;
    }

    public void setAppliedFiltersSet(HashSet<String> appliedFiltersSet) {
        this.appliedFiltersSet = appliedFiltersSet;
    }

    /**
     * Returns false only when the key is absent from the set. Otherwise it removes the key and
     * searches just the top-level list for the first node with that key. It returns true even if
     * no such node is found there.
     */
    public boolean removeAppliedFilter(String keyToRemove) {
        if (appliedFiltersSet.contains(keyToRemove)) {
            appliedFiltersSet.remove(keyToRemove);
            Iterator<SearchProductFilter> iterator = appliedFilters.listIterator();
            while (iterator.hasNext()) {
                SearchProductFilter element = iterator.next();
                if (element.getSearchKey().equals(keyToRemove)) {
                    if (element.getNewFilters() != null && element.getNewFilters().size() > 0) {
                        removeNestedFilters(element.getNewFilters());
                    }
                    iterator.remove();
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Clears keys only, and the child nodes stay attached to the node the caller is removing. It
     * recurses only into children whose key was still in the set. An exception ends the walk after
     * being logged.
     */
    private void removeNestedFilters(List<SearchProductFilter> searchProductFilters) {
        try {
            for (SearchProductFilter filterToRemove : searchProductFilters) {
                if (appliedFiltersSet.contains(filterToRemove.getSearchKey())) {
                    appliedFiltersSet.remove(filterToRemove.getSearchKey());
                    if (filterToRemove.getNewFilters() != null && filterToRemove.getNewFilters().size() > 0) {
                        removeNestedFilters(filterToRemove.getNewFilters());
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Because the set is flat, a key already applied at any nested level is rejected here too.
     */
    public boolean addFilterToApplied(String filtertoAdd) {
        if (appliedFiltersSet.contains(filtertoAdd)) {
            return false;
        }
        appliedFilters.add(new SearchProductFilter(filtertoAdd));
        appliedFiltersSet.add(filtertoAdd);
        return true;
    }

    /**
     * Example: path [a, b] removes from the children of top-level a's child b. A missing step
     * stops the walk, so removal happens in the deepest list found. Keys leave the set even when
     * no node matches. A null or empty path returns true having changed nothing.
     */
    public boolean removeAppliedFilter(List<String> keysToRemove, boolean isDeleteAll,
                                       List<String> searchPath) {

        if (searchPath ==  null || searchPath.size()<=0) {
            return true;
        }

        List<SearchProductFilter> innerList = appliedFilters;
        for (String searchKey : searchPath) {
            SearchProductFilter tempFilter = findFilter(searchKey, innerList);
            if (tempFilter == null) {
                break;
            }
            innerList = tempFilter.getNewFilters();
        }

        for (String keyToRemove : keysToRemove) {
            if (appliedFiltersSet.contains(keyToRemove)) {
                appliedFiltersSet.remove(keyToRemove);
            }

            if (innerList != null && innerList.size() > 0) {
                Iterator<SearchProductFilter> iterator = innerList.listIterator();
                while (iterator.hasNext()) {
                    SearchProductFilter element = iterator.next();
                    if (element.getSearchKey().equals(keyToRemove)) {
                        if (element.getNewFilters() != null && element.getNewFilters().size() > 0) {
                            removeNestedFilters(element.getNewFilters());
                        }
                        iterator.remove();
                        break;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Walks searchPaths as the removal method does, with index counting the path keys already
     * present. Example: for path [a, b, c] with only a present, index ends at 1. Then b is created
     * under a's children and c under b, and the filters go under c.
     */
    public boolean addNestedFilterToApplied(List<String> filtersToAdd, List<String> searchPaths) {

        if (searchPaths ==  null || searchPaths.size()<=0) {
            return true;
        }

        List<SearchProductFilter> innerList = appliedFilters;
        int index = 0;
        for (String searchKey : searchPaths) {
            SearchProductFilter tempFilter = findFilter(searchKey, innerList);
            if (tempFilter == null) {
                break;
            }
            innerList = tempFilter.getNewFilters();
            index++;
        }

        // create the part of the path that does not exist yet
        if (index < searchPaths.size()) {
            for (int i = index; i < searchPaths.size(); i++) {
                SearchProductFilter newFilterToAdd = new SearchProductFilter(searchPaths.get(i));
                innerList.add(newFilterToAdd);
                appliedFiltersSet.add(searchPaths.get(i));

                // Each created node gets a fresh empty list that becomes the parent list for the
                // next path key.
                innerList = new ArrayList<>();
                newFilterToAdd.setNewFilters(innerList);
            }
        }

        // No duplicate check, so an existing key gets a second node.
        for (String filter : filtersToAdd) {
            innerList.add(new SearchProductFilter(filter));
            appliedFiltersSet.add(filter);
        }
        return true;
    }

    private SearchProductFilter findFilter(String paramName, List<SearchProductFilter> searchPathList) {
        if (searchPathList != null && searchPathList.size() > 0) {
            for (int i = 0; i < searchPathList.size(); i++) {
                if (searchPathList.get(i).getSearchKey().equals(paramName)) {
                    return searchPathList.get(i);
                }
            }
        }
        return null;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public List<SearchProductFilter> getAppliedFilters() {
        return appliedFilters;
    }

    public void setAppliedFilters(List<SearchProductFilter> appliedFilters) {
        this.appliedFilters = appliedFilters;
    }

    /**
     * Empties both collections in place, so lists held from the getters also become empty; sortBy
     * and searchFilters are kept.
     */
    public void clearAllFilters() {
        try {
            appliedFilters.clear();
            appliedFiltersSet.clear();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
