/*
 * Shows a two-thumb price range picker for one entry of the host search-filters activity's filter
 * list and writes the chosen range back into that activity's temporary applied filters.
 * onViewCreated takes the bounds from the filter's first value, derives a key prefix from its
 * search key, and preselects any applied key with that prefix. Moving the thumbs only updates the
 * labels; the activity's state changes only when hideUi runs, which adds, rewrites or removes a
 * key shaped as prefix plus "min-max". Resetting, from the reset icon or a local "clear_choices"
 * broadcast, restores bounds kept in shared preferences, and the receiver is registered in
 * onCreateView and unregistered in onDetach.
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

import java.util.Iterator;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.R;
import com.app.wooplr.activities.SearchFiltersActivity2;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.models.FilterValues;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplr.models.SearchProductFilter;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.views.rangebar.RangeSeekBar;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class SearchPriceFilterFragment extends WooplrBaseFragment {

    private RangeSeekBar<Integer> priceRangeBar;
    private WooplrTextView minPriceLabel, maxPriceLabel;
    private int minPrice, maxPrice;
    private int maxLimit = 100;
    private SearchFiltersActivity2 activity;
    /**
     * The first value's search key up to and including its first underscore; it stays null when
     * the filter has no values or the key has no underscore, and it is the only way applied keys
     * are matched to this filter.
     */
    private String searchKeyPrefix;
    /**
     * Only a first value whose search key contains this marker has its bounds stored as the reset
     * bounds.
     */
    private String nullPriceKey = "price_null";
    private SharedPreferencesHelper preferencesHelper;
    /**
     * Index into the activity's filter list, read from the "pos" argument; it stays 0 if that
     * argument is absent.
     */
    private int position;
    private String analyticsSource;
    /**
     * Registered for local "clear_choices" broadcasts, so clearing all choices elsewhere also
     * resets this picker.
     */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetRange();
        }
    };

    /**
     * Only the position is put into the arguments, under "pos", which onCreateView reads back.
     */
    public static SearchPriceFilterFragment newInstance(String analyticsSource, int position) {
        Bundle args = new Bundle();
        args.putInt("pos", position);
        SearchPriceFilterFragment fragment = new SearchPriceFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Any failure while reading arguments is logged and leaves the fields at their
            // defaults.
            if (getArguments() != null && getArguments().containsKey("analyticsSource"))
                analyticsSource = getArguments().getString("analyticsSource");

            if (getArguments().containsKey("pos"))
                position = getArguments().getInt("pos");

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            // This registration is paired with the unregistration in onDetach.
            LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(clearReceiver, new IntentFilter("clear_choices"));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return inflater.inflate(R.layout.fragment_search_price_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The host must be a SearchFiltersActivity2; otherwise the cast throws, the outer
            // catch logs it, and the view is left without listeners or bounds.
            activity = (SearchFiltersActivity2) getActivity();
            preferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
            priceRangeBar = (RangeSeekBar) view.findViewById(R.id.priceRangeBar);
            minPriceLabel = (WooplrTextView) view.findViewById(R.id.tvMinPrice);
            maxPriceLabel = (WooplrTextView) view.findViewById(R.id.tvMaxPrice);

            // The listener only refreshes the labels; the range is committed to the activity only
            // by hideUi.
            priceRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                    applyRangeChange(bar, (Integer) minValue, (Integer) maxValue);
                }

                public void applyRangeChange(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    showRangeLabels(minValue.intValue(), maxValue.intValue());
                }
            });

            priceRangeBar.setNotifyWhileDragging(true);


            view.findViewById(R.id.ivResetPriceFilter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetRange();
                }
            });

            // The filter at this position supplies the bounds; its first value is the only one
            // read.
            SearchFilter priceFilter = ((SearchFiltersActivity2) getActivity()).getFiltersMainList().get(position);

            Integer selectedMin = null, selectedMax = null;
            if (priceFilter.getValues() != null && priceFilter.getValues().size() > 0) {
                try {
                    saveInitialValues(priceFilter.getValues().get(0));

                    // For a key "x_null" this gives "x_"; with no underscore, indexOf returns -1,
                    // substring throws, and the catch leaves minPrice and maxPrice at 0.
                    searchKeyPrefix = priceFilter.getValues().get(0).getSearchKey().substring(0,
                            priceFilter.getValues().get(0).getSearchKey().indexOf("_")) + "_";
                    minPrice = priceFilter.getValues().get(0).getMinValue();

                    maxPrice = priceFilter.getValues().get(0).getMaxValue();

                    WooplrLogger.e("selecting applied filters");
                    // An already applied key with the same prefix sets the selected values; the
                    // first match wins. "x_200-800" gives 200 and 800.
                    if (activity.getTempAppliedFiltersSet().size() > 0) {
                        for (String searchKey : activity.getTempAppliedFiltersSet()) {
                            if (searchKey.startsWith(searchKeyPrefix)) {
                                // A malformed key throws NumberFormatException, which is caught;
                                // if only selectedMin was set, the check below needs both values,
                                // so no saved selection is shown.
                                selectedMin = Integer.parseInt(searchKey.substring(searchKey.indexOf("_") + 1, searchKey.indexOf("-")));
                                selectedMax = Integer.parseInt(searchKey.substring(searchKey.indexOf("-") + 1));
                                break;
                            }
                        }
                    }
                    WooplrLogger.d("price filter search key prefix = " + searchKeyPrefix);
                }catch (Exception e){
                    WooplrLogger.d(e);
                }
            }

            // The bounds and a full selection are set first, so a saved selection found above can
            // then narrow them.
            applyRange();
            if (selectedMin != null && selectedMax != null) {
                priceRangeBar.setSelectedMinValue(selectedMin);
                priceRangeBar.setSelectedMaxValue(selectedMax);
                showRangeLabels(selectedMin, selectedMax);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Selecting the whole span is what applyPriceFilter treats as no price filter.
     */
    private void applyRange() {
        priceRangeBar.setRangeValues(minPrice, maxPrice);
        priceRangeBar.setSelectedMinValue(minPrice);
        priceRangeBar.setSelectedMaxValue(maxPrice);
        showRangeLabels(minPrice, maxPrice);
    }

    /**
     * The stored bounds live in shared preferences, so they persist beyond this fragment and are
     * what resetRange later restores.
     */
    private void saveInitialValues(FilterValues filterValues) {
        try {
            if (filterValues.getSearchKey().contains(nullPriceKey)) {
                preferencesHelper.addPreference("price_filter_initial_min_value", filterValues.getMinValue());
                preferencesHelper.addPreference("price_filter_initial_max_value", filterValues.getMaxValue());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void showRangeLabels(int minValue, int maxValue) {
        minPriceLabel.setText(priceRangeBar.getRangeValuesLabelPrefix() + minValue);
        maxPriceLabel.setText(priceRangeBar.getRangeValuesLabelPrefix() + maxValue);
    }

    /**
     * The stored bounds replace the current ones only when the stored maximum is above 0, which
     * also covers the missing-key default of 0; otherwise the current bounds are kept. The
     * activity's applied filters are left alone here, but a later hideUi removes the price key,
     * because the selection then equals the bounds.
     */
    private void resetRange() {
        try {
            if (preferencesHelper.getPreferences().getInt("price_filter_initial_max_value", 0) > 0) {
                minPrice = preferencesHelper.getPreferences().getInt("price_filter_initial_min_value", 0);
                maxPrice = preferencesHelper.getPreferences().getInt("price_filter_initial_max_value", 0);
            }
            applyRange();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver(clearReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * Example: prefix "x_" with 200 and 800 selected gives "x_200-800". If a filter object with an
     * applied prefixed key exists, it is rekeyed in place and the old key dropped from the set;
     * otherwise a new object is added. The set gets the new key in either case.
     */
    private void applyPriceFilter() {
        try {
            // A selection equal to the full bounds means no price filter, so any earlier one is
            // removed and nothing is added.
            if (priceRangeBar.getSelectedMinValue() == minPrice && priceRangeBar.getSelectedMaxValue() == maxPrice) {
                removeAppliedPriceFilter();
                return;
            }

            SearchProductFilter lastAppliedFilter = null;
            for (String searchKey : activity.getTempAppliedFiltersSet()) {
                if (searchKey.startsWith(searchKeyPrefix)) {
                    for (SearchProductFilter filterTemp : activity.getTempAppliedFilters()) {
                        if (filterTemp.getSearchKey().equalsIgnoreCase(searchKey)) {
                            lastAppliedFilter = filterTemp;
                            break;
                        }
                    }
                    // The search stops at the first prefixed key even when no filter object
                    // matches it, in which case a new object is added.
                    break;

                }
            }

            String newSearchKey = searchKeyPrefix + String.valueOf(priceRangeBar.getSelectedMinValue()) + "-" + priceRangeBar.getSelectedMaxValue();
            if (lastAppliedFilter == null) {
                SearchProductFilter filter = new SearchProductFilter(newSearchKey);
                activity.getTempAppliedFilters().add(filter);
            } else {
                activity.getTempAppliedFiltersSet().remove(lastAppliedFilter.getSearchKey());
                lastAppliedFilter.setSearchKey(newSearchKey);
            }

            activity.getTempAppliedFiltersSet().add(newSearchKey);
            WooplrLogger.d("price filter search new key= " + newSearchKey);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * The explicit iterators allow removal while looping; every prefixed key is removed, together
     * with each filter object whose key matches it ignoring case.
     */
    private void removeAppliedPriceFilter() {
        for (Iterator<String> keys = activity.getTempAppliedFiltersSet().iterator(); keys.hasNext(); ) {
            String searchKey = keys.next();
            if (searchKey.startsWith(searchKeyPrefix)) {
                keys.remove();
                for (Iterator<SearchProductFilter> filters = activity.getTempAppliedFilters().iterator(); filters.hasNext(); ) {
                    if (filters.next().getSearchKey().equalsIgnoreCase(searchKey))
                        filters.remove();
                }
            }
        }
    }

    /**
     * Commits the current selection to the activity's temporary filters.
     */
    public void hideUi() {
        WooplrLogger.e("Apply price filter");
        applyPriceFilter();
    }
}
