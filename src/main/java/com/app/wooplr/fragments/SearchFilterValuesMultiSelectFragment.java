/*
 * Keeps a tree of applied search filters in step with multi-select checkboxes. onCheckBoxClick
 * routes each click to one of four editors, and all of them change two structures on the host
 * activity together. One is the ordered list of top-level SearchProductFilter entries, each
 * holding nested entries in its newFilters list. The other is a flat set of every applied key, and
 * it is checked to decide whether an entry already exists, so the two must stay in agreement.
 * Applying nests a new entry under its parent's entry, creating the parent if needed, and checks
 * the value's descendants. Removing deletes entries and strips their keys and their descendants'
 * keys from the set.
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

public class SearchFilterValuesMultiSelectFragment extends SearchFilterValuesFragment {


    /**
     * Puts pos into the arguments under the key "pos"; no other argument is set.
     */
    public static SearchFilterValuesMultiSelectFragment newInstance(String title, int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        SearchFilterValuesMultiSelectFragment fragment = new SearchFilterValuesMultiSelectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The models' checked state has already been toggled when this runs and is read here to pick
     * apply or remove. With no parentValues, the clicked filterValues is a top-level value and its
     * child values come from childMap. Otherwise parentValues is the toggled value and its entry
     * is stored beneath the entry for filterValues.
     */
    @Override
    public void onCheckBoxClick(FilterValues filterValues, FilterValues parentValues, FilterValues grandParent, List<FilterValues> filterValuesList) {
        try {
            if (parentValues == null) {
                if (filterValues.isChecked()) {
                    applyFilter(filterValues.getSearchKey(), filterValues.getParentSearchKey(), childMap.get(filterValues));
                } else {
                    removeFilter(filterValues.getSearchKey(), filterValues.getParentSearchKey(), childMap.get(filterValues));
                }
            } else {
                if (parentValues.isChecked()) {
                    applyCheckedFilter(parentValues.getSearchKey(), filterValues.getSearchKey(), filterValues.getParentSearchKey(), filterValues, parentValues, grandParent);
                } else {
                    removeCheckedFilter(parentValues.getSearchKey(), filterValues.getSearchKey(), filterValues.getParentSearchKey(), filterValues, grandParent, parentValues);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged; changes made to the list or set before it was thrown
            // stay in place.
            WooplrLogger.d(e);
        }
    }

    /**
     * Adds key as a new entry, nested under the top-level entry for parentFilter when parentFilter
     * is non-empty and otherwise at the top level, and then applies all of its children. If
     * parentFilter is in the set but no top-level entry carries that key, parentProductFilter
     * stays null and the new entry falls back to the top level.
     */
    private void applyFilter(String key, String parentFilter, List<FilterValues> filterValuesList) {
        SearchProductFilter curProductFilter = null, parentProductFilter = null;
        if (parentFilter != null && Utils.isEmpty(parentFilter) == false) {
            // check if parent filter is applied
            if (activity.getTempAppliedFiltersSet().contains(parentFilter)) {
                for (SearchProductFilter searchProductFilter : activity.getTempAppliedFilters()) {
                    if (searchProductFilter.getSearchKey().equals(parentFilter)) {
                        parentProductFilter = searchProductFilter;
                        break;
                    }
                }
            } else {
                // The parent is not yet applied, so its key enters the set and a fresh top-level
                // entry is created to hold the child, keeping both structures in agreement.
                activity.getTempAppliedFiltersSet().add(parentFilter);
                parentProductFilter = new SearchProductFilter(parentFilter);
                activity.getTempAppliedFilters().add(parentProductFilter);
            }
        }
        // A new entry is created even if key is already applied, in which case a second entry with
        // the same key is added.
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

        // The adapter is notified only when there are child values to check.
        if (filterValuesList != null && filterValuesList.size() > 0) {
            applyChildFilters(filterValuesList, curProductFilter);
            mListAdapter.notifyDataSetChanged();
        }
    }

    // Recursively apply filters of all the child and their sub child in the list.
    private void applyChildFilters(List<FilterValues> filterValuesList, SearchProductFilter searchProductFilter) {
        if (filterValuesList != null && filterValuesList.size() > 0) {
            // Every caller in this class passes a freshly created entry, so replacing its
            // newFilters list discards nothing.
            searchProductFilter.setNewFilters(new ArrayList<SearchProductFilter>());
            for (FilterValues filterValue : filterValuesList) {
                boolean childFilterFound = false;
                SearchProductFilter curProductFilter = null;
                // Only the first sub-filter group of a value is followed. For example, a value
                // whose getSubFilters().get(0) holds three values gets an entry holding three
                // nested entries, each filled by the recursive call.
                if (filterValue.getSubFilters() != null && filterValue.getSubFilters().size() > 0 &&
                        filterValue.getSubFilters().get(0).getValues() != null && filterValue.getSubFilters().get(0).getValues().size() > 0) {
                    childFilterFound = true;
                    curProductFilter = new SearchProductFilter(filterValue.getSearchKey());
                    searchProductFilter.getNewFilters().add(curProductFilter);
                } else {
                    searchProductFilter.getNewFilters().add(new SearchProductFilter(filterValue.getSearchKey()));
                }
                // Add key to applied filters list
                activity.getTempAppliedFiltersSet().add(filterValue.getSearchKey());
                // Every descendant is marked checked and its key added to the set, so checking one
                // value checks its whole subtree.
                filterValue.setChecked(true);
                if (childFilterFound) {
                    applyChildFilters(filterValue.getSubFilters().get(0).getValues(), curProductFilter);
                }
            }
        }
    }

    // Remove the filter from list and reset the corresponding parent filter from list as well
    private void removeFilter(String key, String parentFilter, List<FilterValues> filterValuesList) {
        SearchProductFilter parentProductFilter = null;
        if (parentFilter != null && Utils.isEmpty(parentFilter) == false) {
            // check if parent filter is applied
            Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().listIterator();
            while (iterator.hasNext()) {
                SearchProductFilter searchProductFilter = iterator.next();
                if (searchProductFilter.getSearchKey().equals(parentFilter)) {
                    parentProductFilter = searchProductFilter;
                    if (searchProductFilter.getNewFilters() != null) {
                        // The parent entry is dropped only when it holds at most one nested entry,
                        // which is taken to be the one being removed. With newFilters [A] the
                        // parent leaves both the list and the set; with [A, B] it stays and only A
                        // is removed below. A parent whose newFilters is null is kept.
                        if (searchProductFilter.getNewFilters().size() > 1) {
                        } else {
                            iterator.remove();
                            activity.getTempAppliedFiltersSet().remove(parentFilter);
                        }
                    }
                    break;
                }
            }
        }
        List<SearchProductFilter> searchProductFilterList = null;
        // When the parent was just removed from the top level, parentProductFilter still refers to
        // it, so the child is removed from that detached entry's own list.
        if (parentProductFilter == null) {
            searchProductFilterList = activity.getTempAppliedFilters();
        } else {
            searchProductFilterList = parentProductFilter.getNewFilters();
        }

        if (searchProductFilterList != null && searchProductFilterList.size() > 0) {
            // The entry is searched for only while key is still in the set; its descendants' keys
            // are cleared before the entry itself is taken out.
            if (activity.getTempAppliedFiltersSet().contains(key)) {
                activity.getTempAppliedFiltersSet().remove(key);
                Iterator<SearchProductFilter> iterator = searchProductFilterList.listIterator();
                while (iterator.hasNext()) {
                    SearchProductFilter searchProductFilter = iterator.next();
                    if (searchProductFilter.getSearchKey().equals(key)) {
                        if (searchProductFilter.getNewFilters() != null && searchProductFilter.getNewFilters().size() > 0) {
                            clearAppliedKeys(searchProductFilter.getNewFilters());
                        }
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // The child rows are unchecked on the models even when no entry was found, so they follow
        // the parent's unchecked state.
        if (filterValuesList != null && filterValuesList.size() > 0) {
            uncheckChildrenRecursively(filterValuesList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the toggled value (parentKey) under the entry for key, which sits under the
     * top-level entry for parentFilter when that is non-empty; any missing level is created and
     * its key added to the set. The toggled value's own first sub-filter group is then applied
     * beneath it. filterValues and grandParent are marked checked. For example, parentFilter "p",
     * key "k" and parentKey "v" give the path p, then k, then v.
     */
    private void applyCheckedFilter(String parentKey, String key, String parentFilter, FilterValues filterValues, FilterValues parentValues, FilterValues grandParent) {
        SearchProductFilter curProductFilter = null, parentProductFilter = null;
        if (parentFilter != null && Utils.isEmpty(parentFilter) == false) {
            // check if parent filter is applied
            if (activity.getTempAppliedFiltersSet().contains(parentFilter)) {
                for (SearchProductFilter searchProductFilter : activity.getTempAppliedFilters()) {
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
                    for (SearchProductFilter searchProductFilter : parentProductFilter.getNewFilters()) {
                        if (searchProductFilter.getSearchKey().equals(key)) {
                            curProductFilter = searchProductFilter;
                            break;
                        }
                    }
                }
            }
        } else {
            if (activity.getTempAppliedFiltersSet().contains(key)) {
                for (SearchProductFilter searchProductFilter : activity.getTempAppliedFilters()) {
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

        // This is reached when the parent entry has no nested entry for key, or when parentFilter
        // is in the set but no top-level entry matches it.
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
        boolean childFilterFound = false;
        SearchProductFilter childProdFilter = null;
        // An entry for parentKey is appended without looking for an existing one. It is kept in
        // childProdFilter only when the value has nested values to apply under it.
        if (parentValues.getSubFilters() != null && parentValues.getSubFilters().size() > 0 &&
                parentValues.getSubFilters().get(0).getValues() != null && parentValues.getSubFilters().get(0).getValues().size() > 0) {
            childFilterFound = true;
            childProdFilter = new SearchProductFilter(parentKey);
            curProductFilter.getNewFilters().add(childProdFilter);
        } else {
            curProductFilter.getNewFilters().add(new SearchProductFilter(parentKey));
        }
        // Add key to applied filters list
        activity.getTempAppliedFiltersSet().add(parentKey);
        filterValues.setChecked(true);
        if (grandParent != null) {
            grandParent.setChecked(true);
        }

        if (childFilterFound) {
            applyChildFilters(parentValues.getSubFilters().get(0).getValues(), childProdFilter);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes applyCheckedFilter in two stages. First it finds the entry for key, under
     * parentFilter's top-level entry or at the top level. If that entry holds at most one nested
     * entry, it is removed whole with its keys, and filterValues and its descendants are
     * unchecked. Once the parent has no nested entries left, the parent goes too and grandParent
     * is unchecked. If the key entry holds several nested entries, it is kept, and the second
     * stage removes only the parentKey entry under it.
     */
    private void removeCheckedFilter(String parentKey, String key, String parentFilter, FilterValues filterValues, FilterValues grandParent, FilterValues parentValues) {
        boolean parentFilterFound = false;
        SearchProductFilter curProductFilter = null, parentProductFilter = null;
        if (parentFilter != null && Utils.isEmpty(parentFilter) == false) {
            // check if parent filter is applied
            Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().listIterator();
            while (iterator.hasNext()) {
                SearchProductFilter searchProductFilter = iterator.next();
                if (searchProductFilter.getSearchKey().equals(parentFilter)) {
                    parentFilterFound = true;
                    parentProductFilter = searchProductFilter;
                    if (parentFilterFound && parentProductFilter != null) {
                        if (parentProductFilter.getNewFilters() != null && parentProductFilter.getNewFilters().size() > 0) {
                            Iterator<SearchProductFilter> iterator1 = parentProductFilter.getNewFilters().listIterator();
                            while (iterator1.hasNext()) {
                                SearchProductFilter searchProductFilter1 = iterator1.next();
                                if (searchProductFilter1.getSearchKey().equals(key)) {
                                    curProductFilter = searchProductFilter1;
                                    if (searchProductFilter1.getNewFilters() != null) {
                                        // With two or more nested entries, for example [v, w]
                                        // while unchecking v, nothing is removed here. key stays
                                        // in the set, which lets the block after the loops remove
                                        // only v.
                                        if (searchProductFilter1.getNewFilters().size() > 1) {
                                        } else {
                                            clearAppliedKeys(searchProductFilter1.getNewFilters());
                                            iterator1.remove();
                                            activity.getTempAppliedFiltersSet().remove(key);
                                            // parentKey is removed along with key because the
                                            // removed entry held at most that one nested entry.
                                            activity.getTempAppliedFiltersSet().remove(parentKey);
                                            if (filterValues != null) {
                                                filterValues.setChecked(false);
                                                if (filterValues.getSubFilters() != null &&
                                                        filterValues.getSubFilters().size() > 0 &&
                                                        filterValues.getSubFilters().get(0).getValues() != null &&
                                                        filterValues.getSubFilters().get(0).getValues().size() > 0) {
                                                    uncheckChildrenRecursively(filterValues.getSubFilters().get(0).getValues());
                                                }
                                                mListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            // The guard above means this list was non-empty before, so reaching
                            // zero means its last nested entry was just removed.
                            if (parentProductFilter.getNewFilters().size() == 0) {
                                iterator.remove();
                                activity.getTempAppliedFiltersSet().remove(parentFilter);
                                if (grandParent != null) {
                                    grandParent.setChecked(false);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            Iterator<SearchProductFilter> iterator = activity.getTempAppliedFilters().listIterator();
            while (iterator.hasNext()) {
                SearchProductFilter searchProductFilter = iterator.next();
                if (searchProductFilter.getSearchKey().equals(key)) {
                    curProductFilter = searchProductFilter;
                    if (searchProductFilter.getNewFilters() != null) {
                        if (searchProductFilter.getNewFilters().size() > 1) {
                        } else {
                            clearAppliedKeys(searchProductFilter.getNewFilters());
                            iterator.remove();
                            activity.getTempAppliedFiltersSet().remove(key);
                            activity.getTempAppliedFiltersSet().remove(parentKey);
                            if (filterValues != null) {
                                filterValues.setChecked(false);
                                if (filterValues.getSubFilters() != null &&
                                        filterValues.getSubFilters().size() > 0 &&
                                        filterValues.getSubFilters().get(0).getValues() != null &&
                                        filterValues.getSubFilters().get(0).getValues().size() > 0) {
                                    uncheckChildrenRecursively(filterValues.getSubFilters().get(0).getValues());
                                }
                                mListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            }
        }

        // This stage runs only when the key entry survived the first stage, shown by key still
        // being in the set.
        if (activity.getTempAppliedFiltersSet().contains(key) && curProductFilter != null) {
            if (curProductFilter.getNewFilters() != null && curProductFilter.getNewFilters().size() > 0) {
                Iterator<SearchProductFilter> iterator = curProductFilter.getNewFilters().listIterator();
                while (iterator.hasNext()) {
                    SearchProductFilter searchProductFilter = iterator.next();
                    if (searchProductFilter.getSearchKey().equals(parentKey)) {
                        iterator.remove();
                        // Only the direct values of parentValues' first sub-filter group are
                        // unchecked and dropped from the set; deeper descendants keep their keys.
                        if (parentValues != null && parentValues.getSearchKey().equals(parentKey)) {
                            if (parentValues.getSubFilters() != null && parentValues.getSubFilters().size() > 0 &&
                                    parentValues.getSubFilters().get(0).getValues() != null && parentValues.getSubFilters().get(0).getValues().size() > 0) {
                                for (FilterValues filterValues2 : parentValues.getSubFilters().get(0).getValues()) {
                                    filterValues2.setChecked(false);
                                    activity.getTempAppliedFiltersSet().remove(filterValues2.getSearchKey());
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        // parentKey leaves the set on every path, even when no entry for it was found.
        activity.getTempAppliedFiltersSet().remove(parentKey);
    }

    /**
     * Walks nested entries depth first and removes each key found in the set. An entry whose key
     * is not in the set is skipped together with its whole subtree. Any exception, including one
     * from a null list, is logged and ends the walk.
     */
    private void clearAppliedKeys(List<SearchProductFilter> searchProductFilters) {
        try {
            for (SearchProductFilter searchProductFilter : searchProductFilters) {
                if (activity.getTempAppliedFiltersSet().contains(searchProductFilter.getSearchKey())) {
                    activity.getTempAppliedFiltersSet().remove(searchProductFilter.getSearchKey());
                    if (searchProductFilter.getNewFilters() != null && searchProductFilter.getNewFilters().size() > 0) {
                        clearAppliedKeys(searchProductFilter.getNewFilters());
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
