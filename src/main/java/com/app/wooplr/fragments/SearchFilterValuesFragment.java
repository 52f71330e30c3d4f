/*
 * Shows the values of one search filter as an expandable list: each top-level value is a group,
 * and the values of its first sub-filter are its children. The filter is chosen by the "pos"
 * argument from SearchFiltersActivity2's main list, and values whose search keys are in the
 * activity's temporary applied set start checked, descending through matching children. A search
 * box, shown only for the Brand and Color filters, narrows the list through the adapter. A local
 * "clear_choices" broadcast unchecks values; its receiver is registered in onCreateView and
 * removed in onDetach.
 */
package com.app.wooplr.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.R;
import com.app.wooplr.activities.SearchFiltersActivity2;
import com.app.wooplr.adapters.SearchFilterValuesListAdapter3;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.models.FilterValues;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilterValuesFragment extends WooplrBaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    protected String analyticsSource;
    protected ExpandableListView expandableListView;
    protected SearchFiltersActivity2 activity;
    protected WooplrSearchView searchView;
    /**
     * Index into the activity's main filter list; it stays 0 when no "pos" argument is read.
     */
    protected int posInMainList;
    protected SearchFilter filter;
    /**
     * Maps each top-level value to its first sub-filter's values, or to null when there are none;
     * a null entry marks a group that cannot expand.
     */
    protected HashMap<FilterValues, List<FilterValues>> childMap;
    protected List<FilterValues> filterValuesList = new ArrayList<>();
    protected SearchFilterValuesListAdapter3 mListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (getArguments() != null && getArguments().containsKey("analyticsSource")) {
                analyticsSource = getArguments().getString("analyticsSource");
            }
            // With no arguments bundle, this call throws into the catch below, so posInMainList
            // stays 0.
            if (getArguments().containsKey("pos")) {
                posInMainList = getArguments().getInt("pos");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            // Paired with the unregister call in onDetach.
            LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(clearChoicesReceiver, new IntentFilter("clear_choices"));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        View v = inflater.inflate(R.layout.fragment_search_filter_values, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
            activity = (SearchFiltersActivity2) getActivity();
            searchView = (WooplrSearchView) view.findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);

            filter = ((SearchFiltersActivity2) getActivity()).getFiltersMainList().get(posInMainList);

            childMap = new HashMap<>();
            filterValuesList.clear();
            // Search is offered only for filters named exactly Brand or Color, and it is hidden
            // again below when the filter has no values.
            if (filter.getFilterName().equals("Brand") || filter.getFilterName().equals("Color")) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
            if (filter.getValues() != null && filter.getValues().size() > 0) {
                for (FilterValues filterValuesObj : filter.getValues()) {
                    filterValuesList.add(filterValuesObj);
                    // A child list is kept only when the first sub-filter exists and has at least
                    // one value; otherwise null is stored, so the group is a leaf.
                    if (filterValuesObj.getSubFilters() != null && filterValuesObj.getSubFilters().size() > 0 && filterValuesObj.getSubFilters().get(0) != null && filterValuesObj.getSubFilters().get(0).getValues() != null && filterValuesObj.getSubFilters().get(0).getValues().size() > 0) {
                        childMap.put(filterValuesObj, filterValuesObj.getSubFilters().get(0).getValues());
                    } else {
                        childMap.put(filterValuesObj, null);
                    }
                }
            } else {
                searchView.setVisibility(View.GONE);
            }
            WooplrLogger.e("selecting applied filters");
            if (activity.getTempAppliedFiltersSet().size() > 0) {
                // Each applied key is looked up among top-level values only. Children are checked
                // by checkChildrenRecursively from a matched parent, so a child key whose parent
                // key is not applied stays unchecked.
                int listSize = filterValuesList.size();
                for (String appliedFilterSearchKey : activity.getTempAppliedFiltersSet()) {
                    FilterValues foundItem = findAppliedValue(appliedFilterSearchKey, listSize, filterValuesList);
                    checkChildrenRecursively(foundItem);
                }
            }

            // Created after the checked flags are set, so the first draw already shows the applied
            // selection.
            mListAdapter = new SearchFilterValuesListAdapter3(getWooplrActivity(), filterValuesList, childMap, this);
            expandableListView.setAdapter(mListAdapter);

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // Returning true consumes the click, so a group mapped to null or to an empty
                    // list never expands.
                    if (childMap.get(filterValuesList.get(groupPosition)) == null || childMap.get(filterValuesList.get(groupPosition)).size() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private BroadcastReceiver clearChoicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //reset all list items when intent received
                for (FilterValues filterValues : filterValuesList) {
                    filterValues.setChecked(false);
                }
                for (Map.Entry<FilterValues, List<FilterValues>> entry : childMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        for (FilterValues filterValuesInChild : entry.getValue()) {
                            filterValuesInChild.setChecked(false);
                        }
                    }
                }
                // The flags are reset in every case, but the adapter is notified only while the
                // fragment is added.
                if (isAdded()) {
                    mListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver(clearChoicesReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // mListAdapter is null until onViewCreated builds it, so earlier queries are ignored;
        // returning false keeps SearchView's default handling.
        if (mListAdapter != null) {
            mListAdapter.filterData(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mListAdapter != null) {
            mListAdapter.filterData(newText);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        if (mListAdapter != null) {
            // Resets the adapter's filter with an empty query; returning false lets SearchView
            // carry on with its default close behavior.
            mListAdapter.filterData("");
        }
        return false;
    }

    public void onCheckBoxClick(FilterValues newRootFilterValue, FilterValues newIternalFilterValue, FilterValues newLeafFilterValue, List<FilterValues> subFilterValueToRebuild) {
    }

    private FilterValues findAppliedValue(String filterSearchKey, int listSize, List<FilterValues> searchList) {
        // Scans the first listSize entries in order: the first value whose search key equals
        // filterSearchKey is marked checked and returned, and null means there was no match.
        for (int i = 0; i < listSize; i++) {
            try {
                FilterValues candidate = searchList.get(i);
                String key = candidate.getSearchKey();
                if (filterSearchKey.equals(key)) {
                    searchList.get(i).setChecked(true);
                    return searchList.get(i);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
        return null;
    }

    private void checkChildrenRecursively(FilterValues parentValue) {
        try {
            if (parentValue != null && parentValue.getSubFilters() != null && parentValue.getSubFilters().size() > 0 && parentValue.getSubFilters().get(0) != null && parentValue.getSubFilters().get(0).getValues() != null && parentValue.getSubFilters().get(0).getValues().size() > 0) {
                for (FilterValues child : parentValue.getSubFilters().get(0).getValues()) {
                    // Every child whose key is applied is checked and then descended into; in
                    // SearchFilterValuesSingleSelectFragment the loop stops at the first match, so
                    // at most one child per level is checked.
                    if (child != null && activity.getTempAppliedFiltersSet().contains(child.getSearchKey())) {
                        child.setChecked(true);
                        checkChildrenRecursively(child);
                        if (this instanceof SearchFilterValuesSingleSelectFragment) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    protected void uncheckChildrenRecursively(List<FilterValues> parentValuesToRecurse) {
        try {
            if (parentValuesToRecurse != null && parentValuesToRecurse.size() > 0) {

                for (FilterValues child : parentValuesToRecurse) {
                    child.setChecked(false);
                    // Unchecks every value in the list and descends through each one's first
                    // sub-filter, so the whole subtree below is cleared.
                    if (child.getSubFilters() != null && child.getSubFilters().size() > 0 && child.getSubFilters().get(0).getValues() != null && child.getSubFilters().get(0).getValues().size() > 0) {
                        uncheckChildrenRecursively(child.getSubFilters().get(0).getValues());
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
