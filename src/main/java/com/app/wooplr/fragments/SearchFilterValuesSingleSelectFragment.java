/*
 * Keeps the applied-filter tree on the host activity in step with single-select checkboxes, where
 * choosing a value replaces the earlier choice it competes with. onCheckBoxClick routes each click
 * by level and checked state. Selecting first removes a competing top-level entry with all of its
 * keys and then adds the new entry, while unchecking removes the whole top-level entry that holds
 * the value. Entries live in the activity's ordered list of SearchProductFilter objects, and their
 * keys, nested ones included, are mirrored in the set of applied keys. Both structures are updated
 * together, and then checked state on the models is changed and, where rows change, the list
 * adapter is notified.
 */
package com.app.wooplr.fragments;

import android.os.Bundle;

import com.app.wooplr.models.FilterValues;
import com.app.wooplr.models.SearchProductFilter;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFilterValuesSingleSelectFragment extends SearchFilterValuesFragment {


    /**
     * Puts pos into the arguments under the key "pos"; no other argument is set.
     */
    public static SearchFilterValuesSingleSelectFragment newInstance(String title, int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        SearchFilterValuesSingleSelectFragment fragment = new SearchFilterValuesSingleSelectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * With no parentValues, filterValues' own checked state chooses between selecting and removing
     * it. Otherwise parentValues is the toggled value, nested under filterValues, and its state
     * chooses. Exceptions are only logged.
     */
    @Override
    public void onCheckBoxClick(FilterValues filterValues, FilterValues parentValues, FilterValues grandParent, List<FilterValues> filterValuesList) {
        try {
            if (parentValues == null) {
                if (filterValues.isChecked()) {
                    selectSingleFilter(filterValues.getSearchKey(), filterValues, filterValuesList);
                } else {
                    removeFilter(filterValues.getSearchKey(), childMap.get(filterValues));
                }
            } else {
                if (parentValues.isChecked()) {
                    applySingleFilter(parentValues.getSearchKey(), filterValues.getSearchKey(), filterValues.getParentSearchKey(), filterValues, parentValues, grandParent);
                } else {
                    removeSingleCheckedFilter(parentValues.getSearchKey(), filterValues.getSearchKey(), filterValues.getParentSearchKey(), filterValues, grandParent, parentValues);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Replaces the group's current top-level selection with key. The group is found by the key's
     * prefix up to and including the first underscore: for "a_2" the prefix is "a_", so an
     * existing "a_1" entry is found and replaced. A key with no underscore gives indexOf -1, hence
     * an empty prefix that matches the first entry of any group. Only the first matching entry is
     * replaced.
     */
    private void selectSingleFilter(String key, FilterValues filterValues, List<FilterValues> filterValuesList) {
        SearchProductFilter parentSearchProdFilter = null;
        if (activity.getTempAppliedFilters().size() > 0) {
            String parentKey = key.substring(0, key.indexOf("_") + 1);
            // check if parent filter is applied
            Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
            while (iterator.hasNext()) {
                SearchProductFilter searchProductFilter = iterator.next();
                if (searchProductFilter.getSearchKey().startsWith(parentKey)) {
                    parentSearchProdFilter = searchProductFilter;
                    break;
                }
            }
        }
        // The replaced entry's key and all its descendant keys are removed from the set.
        if (parentSearchProdFilter != null) {
            activity.getTempAppliedFilters().remove(parentSearchProdFilter);
            activity.getTempAppliedFiltersSet().remove(parentSearchProdFilter.getSearchKey());
            clearAppliedKeys(parentSearchProdFilter.getNewFilters());
        }
        // The new entry has no nested entries, and the child rows are unchecked next so that they
        // match it.
        activity.getTempAppliedFilters().add(new SearchProductFilter(key));
        // add the key to applied filter set
        activity.getTempAppliedFiltersSet().add(key);
        // uncheck all the child lists
        uncheckChildrenRecursively(filterValuesList);
        filterValues.setChecked(true);
        mListAdapter.notifyDataSetChanged();
    }

    // Remove the filter with the given key and its child keys, then uncheck the child list
    private void removeFilter(String parentFilter, List<FilterValues> filterValuesList) {
        SearchProductFilter parentSearchProdFilter = null;
        if (activity.getTempAppliedFilters().size() > 0) {
            // check if the filter is applied
            Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
            while (iterator.hasNext()) {
                SearchProductFilter searchProductFilter = iterator.next();
                // Matches on the exact key, unlike the prefix match used when selecting.
                if (searchProductFilter.getSearchKey().equals(parentFilter)) {
                    parentSearchProdFilter = searchProductFilter;
                    break;
                }
            }
        }
        if (parentSearchProdFilter != null) {
            activity.getTempAppliedFilters().remove(parentSearchProdFilter);
            activity.getTempAppliedFiltersSet().remove(parentSearchProdFilter.getSearchKey());
            clearAppliedKeys(parentSearchProdFilter.getNewFilters());
        }

        // Rows are unchecked and the adapter notified only when there are child values.
        if (filterValuesList != null && filterValuesList.size() > 0) {
            uncheckChildrenRecursively(filterValuesList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the toggled value parentKey the only choice. It first clears one top-level entry: the
     * one for parentFilter when grandParent is given, otherwise the one for key. It then rebuilds
     * the path parentFilter, then key, then parentKey, creating any missing entry and adding each
     * key to the set, and marks parentValues, filterValues and grandParent checked. Unlike the
     * multi-select fragment, the chosen value's own sub-filters are not applied under it.
     */
    private void applySingleFilter(String parentKey, String key, String parentFilter, FilterValues filterValues,
                                   FilterValues parentValues, FilterValues grandParent) {
        if (grandParent != null) {
            removeFilterAndUncheck(parentFilter, grandParent);
        } else if (filterValues != null) {
            removeFilterAndUncheck(key, filterValues);
        } else {
            removeFilterAndUncheck(parentKey, parentValues);
        }
        SearchProductFilter curProductFilter = null, parentProductFilter = null;
        // When grandParent was given, the parentFilter entry and its key were just removed, so
        // this lookup creates that entry afresh.
        if (parentFilter != null && Utils.isEmpty(parentFilter) == false) {
            // check if parent filter is applied
            if (activity.getTempAppliedFiltersSet().contains(parentFilter)) {
                Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
                while (iterator.hasNext()) {
                    SearchProductFilter searchProductFilter = iterator.next();
                    if (searchProductFilter.getSearchKey().equals(parentFilter)) {
                        parentProductFilter = searchProductFilter;
                        break;
                    }
                }
            } else {
                activity.getTempAppliedFiltersSet().add(parentFilter);
                parentProductFilter = new SearchProductFilter(parentFilter);
                activity.getTempAppliedFilters().add(parentProductFilter);
            }
            if (parentProductFilter != null) {
                if (parentProductFilter.getNewFilters() != null && parentProductFilter.getNewFilters().size() > 0) {
                    Iterator<SearchProductFilter> iterator = parentProductFilter.getNewFilters().iterator();
                    while (iterator.hasNext()) {
                        SearchProductFilter searchProductFilter = iterator.next();
                        if (searchProductFilter.getSearchKey().equals(key)) {
                            curProductFilter = searchProductFilter;
                            break;
                        }
                    }
                }
            }
        } else {
            if (activity.getTempAppliedFiltersSet().contains(key)) {
                Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
                while (iterator.hasNext()) {
                    SearchProductFilter searchProductFilter = iterator.next();
                    if (searchProductFilter.getSearchKey().equals(key)) {
                        curProductFilter = searchProductFilter;
                        break;
                    }
                }
            } else {
                activity.getTempAppliedFiltersSet().add(key);
                curProductFilter = new SearchProductFilter(key);
                activity.getTempAppliedFilters().add(curProductFilter);
            }
        }
        if (curProductFilter == null) {
            curProductFilter = new SearchProductFilter(key);
            if (parentProductFilter != null) {
                if (parentProductFilter.getNewFilters() == null) {
                    parentProductFilter.setNewFilters(new ArrayList<SearchProductFilter>());
                }
                parentProductFilter.getNewFilters().add(curProductFilter);
            } else {
                activity.getTempAppliedFilters().add(curProductFilter);
            }
            // Add key to applied filters list
            activity.getTempAppliedFiltersSet().add(key);
        }
        if (curProductFilter.getNewFilters() == null) {
            curProductFilter.setNewFilters(new ArrayList<SearchProductFilter>());
        }
        // The chosen value is appended as a new entry with no nested entries, without checking for
        // an existing one.
        curProductFilter.getNewFilters().add(new SearchProductFilter(parentKey));
        activity.getTempAppliedFiltersSet().add(parentKey);

        if (parentValues != null) {
            parentValues.setChecked(true);
        }
        if (filterValues != null) {
            filterValues.setChecked(true);
        }
        if (grandParent != null) {
            grandParent.setChecked(true);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the top-level entry whose key equals parentKey, along with its key and every
     * descendant key, and unchecks the descendants in filterValues' first sub-filter group.
     * Nothing changes when no such entry exists. filterValues is dereferenced only after an entry
     * is found.
     */
    private void removeFilterAndUncheck(String parentKey, FilterValues filterValues) {
        SearchProductFilter parentFilter = null;
        if (activity.getTempAppliedFilters().size() > 0) {
            // check if parent filter is applied
            Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
            while (iterator.hasNext()) {
                SearchProductFilter searchProductFilter = iterator.next();
                if (searchProductFilter.getSearchKey().equals(parentKey)) {
                    parentFilter = searchProductFilter;
                    break;
                }
            }
        }

        if (parentFilter != null) {
            activity.getTempAppliedFilters().remove(parentFilter);
            activity.getTempAppliedFiltersSet().remove(parentFilter.getSearchKey());

            // Clear keys of the child filters
            clearAppliedKeys(parentFilter.getNewFilters());
            if(filterValues.getSubFilters()!=null && filterValues.getSubFilters().size()>0 &&
                    filterValues.getSubFilters().get(0).getValues()!=null &&
                    filterValues.getSubFilters().get(0).getValues().size()>0){
                uncheckChildrenRecursively(filterValues.getSubFilters().get(0).getValues());
            }
        }
    }

    /**
     * Removes every descendant key from the set depth first, whether or not each key was present,
     * so the walk does not stop at a missing key. Null lists and null entries are skipped.
     */
    private void clearAppliedKeys(List<SearchProductFilter> searchProductFilters) {
        if (searchProductFilters != null && searchProductFilters.size() > 0) {
            for (SearchProductFilter searchProductFilter : searchProductFilters) {
                if (searchProductFilter != null) {
                    activity.getTempAppliedFiltersSet().remove(searchProductFilter.getSearchKey());
                    clearAppliedKeys(searchProductFilter.getNewFilters());
                }
            }
        }
    }

    /**
     * Unchecking a nested value removes the whole top-level entry that holds it: the entry for
     * parentFilter when that is non-empty, otherwise the entry for curKey. Its key and all
     * descendant keys leave the set, and the descendants in grandParent's first sub-filter group
     * are unchecked. The adapter is notified even when nothing was found.
     */
    private void removeSingleCheckedFilter(String parentKey, String curKey, String parentFilter, FilterValues filterValues,
                                           FilterValues grandParent, FilterValues parentValues) {
        SearchProductFilter curProductFilter = null, parentProductFilter = null;
        if (parentFilter != null && Utils.isEmpty(parentFilter) == false) {
            // check if parent filter is applied
            if (activity.getTempAppliedFiltersSet().contains(parentFilter)) {
                Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
                while (iterator.hasNext()) {
                    SearchProductFilter searchProductFilter = iterator.next();
                    if (searchProductFilter.getSearchKey().equals(parentFilter)) {
                        parentProductFilter = searchProductFilter;
                        break;
                    }
                }
            }
            // With no applied parent entry, no rows are unchecked either.
            if (parentProductFilter == null) {
                grandParent = null;
            }
        } else {
            if (activity.getTempAppliedFiltersSet().contains(curKey)) {
                Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().iterator();
                while (iterator.hasNext()) {
                    SearchProductFilter searchProductFilter = iterator.next();
                    if (searchProductFilter.getSearchKey().equals(curKey)) {
                        curProductFilter = searchProductFilter;
                        break;
                    }
                }
            }
            parentProductFilter = curProductFilter;
            // The checked item's own sub filters decide the unchecking when it is applied at top level
            grandParent = curProductFilter != null ? filterValues : null;
        }

        if (parentProductFilter != null) {
            activity.getTempAppliedFilters().remove(parentProductFilter);
            activity.getTempAppliedFiltersSet().remove(parentProductFilter.getSearchKey());
            // Clear keys of the child filters
            clearAppliedKeys(parentProductFilter.getNewFilters());
        }
        if(grandParent != null && grandParent.getSubFilters()!=null && grandParent.getSubFilters().size()>0 &&
                grandParent.getSubFilters().get(0).getValues()!=null &&
                grandParent.getSubFilters().get(0).getValues().size()>0){
            uncheckChildrenRecursively(grandParent.getSubFilters().get(0).getValues());
        }
        mListAdapter.notifyDataSetChanged();
    }
}
