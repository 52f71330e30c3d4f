/*
 * Activity that shows the list of search filters in one pane and the values of the chosen filter
 * in another, and lets the user apply or clear a selection. onCreate loads the filter JSON,
 * reorders it, tags category sub-values with their parent keys, attaches the criteria fragment,
 * and copies the singleton's applied filters into temporary selections. Picking a criterion calls
 * showFilterAt, which hides every other value fragment and shows or adds the chosen one, tagged by
 * its list index. Apply writes the temporary selections back to ProductsFilterSingleton and
 * broadcasts "filter_products". Clear empties them and broadcasts CLEAR_CHOICES so the fragments
 * can reset.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.fragments.SearchCriteriaFragment2;
import com.app.wooplr.fragments.SearchFilterValuesMultiSelectFragment;
import com.app.wooplr.fragments.SearchFilterValuesSingleSelectFragment;
import com.app.wooplr.fragments.SearchPriceFilterFragment;
import com.app.wooplr.models.FilterValues;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplr.models.SearchProductFilter;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.singletons.ProductsFilterSingleton;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SearchFiltersActivity2 extends WooplrBaseActivity implements View.OnClickListener, SearchCriteriaFragment2.OnSearchCriteriaSelectedListener {
	private List< SearchFilter > filtersList;
	private int filterSize;
	
	private int selectedIndex = 0;
	
	//Common Buttons.
	private WooplrCommonButton clearFiltersButton, applyFiltersButton;
	private ProductsFilterSingleton filterSingleton;
	
	private HashSet<String> addFilterSet = new HashSet<String>();
	private HashSet<String> removeFilterSet = new HashSet<String>();	
	
	public static final String CLEAR_CHOICES = "clear_choices";
	public static final String CALLER_SCREEN = "caller_screen";
	
	/**
	 * Stays false unless the dynamic header metadata turns it on; when true, non-price filters use
	 * the multi-select values fragment.
	 */
	private boolean multiSelect = false;
	
	private String origin;
	
	private String filtersJson = null;
	/**
	 * Static handoff of the filter JSON. onCreate reads it once and nulls it, so a recreated
	 * activity must rely on the copy kept in the saved state.
	 */
	public static String sFiltersListJson;
	private SearchCriteriaFragment2 criteriaFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search_filters_2);
        
        if ( getIntent() != null && getIntent().getExtras() != null ) {
        	if ( getIntent().hasExtra("origin")) origin = getIntent().getStringExtra("origin");
        	filterSize = getIntent().getIntExtra("filterSize", 0);
        	// On recreation the static field has already been nulled, so the JSON saved in
        	// onSaveInstanceState is read instead.
        	filtersJson = savedInstanceState != null ? savedInstanceState.getString("filtersJson") : sFiltersListJson;
        	sFiltersListJson = null;
        	if(filtersJson != null && !Utils.isEmpty(filtersJson)){
        		// The list is reordered before anything uses it, because value fragments are
        		// tagged with their index in this final order.
        		filtersList = prioritizeFilters(WooplrJSONParser.getInstance().fromJSONToList(filtersJson, SearchFilter.class));
        		linkCategorySubFilters(filtersList);
        		criteriaFragment = SearchCriteriaFragment2.newInstance(origin);
        	}else {
        		filtersList = new ArrayList<SearchFilter>();
        		criteriaFragment = SearchCriteriaFragment2.newInstance(origin);
        	}
        }
        
        
        
        WooplrLogger.e(SearchFiltersActivity2.class.getName(), "FILTER SIZE " + filterSize);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.title_filters)));
        
        DynamicHeaders headers = DynamicHeadersUtil.getInstance(this).getDynamicHeadersFromJSON();
        
        if(headers != null && headers.getHeaderMetaData() != null) {
        	
        	multiSelect = headers.getHeaderMetaData().isMultiSelectSearchFilters();
        	
        }
        
        // After recreation the FragmentManager has already restored the criteria fragment. Reusing
        // it avoids adding a second copy to the container, and the instance built above is
        // dropped.
        Fragment restoredCriteria = getSupportFragmentManager().findFragmentById(R.id.searchCriteriaFragment);
        if (restoredCriteria instanceof SearchCriteriaFragment2) {
        	criteriaFragment = (SearchCriteriaFragment2) restoredCriteria;
        }
        if (criteriaFragment == null) {
        	criteriaFragment = SearchCriteriaFragment2.newInstance(origin);
        }
        if (!criteriaFragment.isAdded()){
        	getSupportFragmentManager().beginTransaction().add(R.id.searchCriteriaFragment, criteriaFragment).commit();
        }
        
        // Set on every creation, since the listener is not part of the restored fragment state.
        criteriaFragment.setOnSearchCriteriaSelectedListener(this);

        clearFiltersButton = (WooplrCommonButton) findViewById(R.id.clearFilters);
		applyFiltersButton = (WooplrCommonButton) findViewById(R.id.applyFilters);
        
        clearFiltersButton.setOnClickListener(this);
        applyFiltersButton.setOnClickListener(this);
        
        // The temporary collections start as copies of the applied filters, so edits here reach
        // the singleton only on apply; leaving any other way discards them.
        filterSingleton = ProductsFilterSingleton.getInstance();
        
        //Copy the applied filters into the temp selection
		getTempAppliedFilters().addAll(filterSingleton.getAppliedFilters());
		getTempAppliedFiltersSet().addAll(filterSingleton.getAppliedFiltersSet());
    }
	
	/**
	 * Stores the index so onResume and apply can find the visible fragment. All hides and the show
	 * or add happen in one transaction. Any exception, such as an index out of range, is only
	 * logged.
	 */
	private void showFilterAt(int index) {
		try {
			selectedIndex = index;
			if(criteriaFragment != null){
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (int i = 0; i < filtersList.size() ; i++) {
					if(i != index) {
						try {
							// Each value fragment's tag is its index as a string, for example "2"
							// for the third filter.
							Fragment fragment = fragmentManager.findFragmentByTag(""+i);
							if (fragment != null && fragment.isAdded()) {
								if(fragment instanceof SearchPriceFilterFragment) {
									((SearchPriceFilterFragment) fragment).hideUi();
								}
								ft.hide(fragment);
							}
						} catch (Exception e) {
							WooplrLogger.d(e);
						}
					}
				}
				// An existing fragment is shown again rather than rebuilt, so its on-screen state
				// survives switching between criteria.
				Fragment selectedFragment = fragmentManager.findFragmentByTag(""+index);
				if (selectedFragment != null && selectedFragment.isAdded()) {
					ft.show(selectedFragment).commit();
				}else {
					// A filter named "Price" (any case) gets the price fragment; others get the
					// multi- or single-select fragment, depending on multiSelect.
					ft.add(R.id.searchCriteriaSelectedFragment, 
							filtersList.get(index).getFilterName().equalsIgnoreCase("Price") ?
									SearchPriceFilterFragment.newInstance(origin,index) : 
										multiSelect ? 
												SearchFilterValuesMultiSelectFragment.newInstance(origin,index) : 
													SearchFilterValuesSingleSelectFragment.newInstance(origin,index), ""+index).commit();
				}
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
	}

	@Override
	public void onSearchCriteriaSelected(int inddex) {
		WooplrLogger.e(SearchFiltersActivity2.class.getName(), "Index selected " + String.valueOf(inddex));
		showFilterAt(inddex);
	}

	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		if (id == R.id.applyFilters) {
			try {
				// Only the fragment at selectedIndex is checked, because showFilterAt keeps just
				// that one visible.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(selectedIndex+"");
				if(fragment != null && fragment.isAdded() && fragment instanceof SearchPriceFilterFragment) {
					((SearchPriceFilterFragment) fragment).hideUi();
				}
				filterSingleton.setAppliedFilters(getTempAppliedFilters());
				filterSingleton.setAppliedFiltersSet(getTempAppliedFiltersSet());
				
				// CALLER_SCREEN carries origin so receivers can tell which screen asked for the
				// refresh.
				Intent intent = new Intent("filter_products");
				intent.putExtra(CALLER_SCREEN, origin);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.clearFilters) {
			try {
				// Only the temporary selection is emptied; the singleton stays unchanged until
				// apply is pressed.
				getTempAppliedFiltersSet().clear();
				getTempAppliedFilters().clear();
				
				// LocalBroadCast sent to notify the fragments
				Intent intent = new Intent(CLEAR_CHOICES);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Returns the live list, which stays null if the intent had no extras.
	 */
	public List<SearchFilter> getFiltersMainList() {
		return filtersList;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try {
			// The first resume shows index 0; later resumes show again whichever filter was last
			// chosen.
			showFilterAt(selectedIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the JSON for recreation, because the static handoff is read only once.
		outState.putString("filtersJson", filtersJson);
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	public HashSet<String> getAddFilterSet() {
		return addFilterSet;
	}

	public HashSet<String> getRemoveFilterSet() {
		return removeFilterSet;
	}
	
	/**
	 * Here we rearrange the filters so that it makes most sense for the user
	 */
	private List<SearchFilter> prioritizeFilters(List<SearchFilter> filters){
		// Moves the first filter matching each name (case-insensitive) to the front in this fixed
		// order, then appends the rest in their original order. For example, [Brand, Size, Gender,
		// Price] becomes [Gender, Brand, Price, Size], and names that are absent are skipped.
		// Matches are removed from the input list itself. If an exception occurs, the part of the
		// list built so far is returned.
		List<SearchFilter> output = new ArrayList<>();
		String[] filtersAlwaysOnTop = {"Gender", "Category", "Brand", "Price"};
		try{
			for(String filter : filtersAlwaysOnTop){
				boolean found = false;
				Iterator<SearchFilter> itr = filters.listIterator();
				while(itr.hasNext() && !found){
					SearchFilter tempfilter = itr.next();
					if(tempfilter.getFilterName().equalsIgnoreCase(filter)){
						output.add(tempfilter);
						itr.remove();
						found = true;
					}
				}
			}
			
			output.addAll(filters);
			
		} catch(Exception e) {
			WooplrLogger.d(e);
		}
		
		return output;
	}
	
	/**
	 * Here we set the parent search keys on the nested values of the category filter
	 */
	private void linkCategorySubFilters(List<SearchFilter> filters){	
		try{
			// Stops at the first filter named "Category". For each of its values, the values of
			// its first sub-filter get that value's search key as their parent key.
			boolean found = false;
			Iterator<SearchFilter> iterator = filters.listIterator();
			while(iterator.hasNext() && !found){
				SearchFilter tempFilter = iterator.next();
				if(tempFilter.getFilterName().equalsIgnoreCase("Category")){
					found = true;
					if(tempFilter.getValues() != null && tempFilter.getValues().size() > 0){
						for(FilterValues value : tempFilter.getValues()){
							if(value.getSubFilters() != null && value.getSubFilters().size() > 0
									&& value.getSubFilters().get(0) != null
									&& value.getSubFilters().get(0).getValues() != null 
									&& value.getSubFilters().get(0).getValues().size() > 0){
								setParentSearchKeys(value.getSubFilters().get(0).getValues(), value.getSearchKey());
							}
						}
					}
				}
			}
		} catch (Exception e){
			WooplrLogger.d(e);
		}
	}
	
	private void setParentSearchKeys(List<FilterValues> filtersinput, String key){
		try{
			// Recurses through the first sub-filter at each level. For example, value A (key k1)
			// holds B (key k2), which holds C: B gets parent k1 and C gets parent k2.
			for(FilterValues inputfv : filtersinput){
				inputfv.setParentSearchKey(key);
				if(inputfv.getSubFilters() != null && inputfv.getSubFilters().size() > 0
						&& inputfv.getSubFilters().get(0) != null
						&& inputfv.getSubFilters().get(0).getValues() != null 
						&& inputfv.getSubFilters().get(0).getValues().size() > 0){
					setParentSearchKeys(inputfv.getSubFilters().get(0).getValues(), inputfv.getSearchKey());
				}
			}
		}catch(Exception e){
			WooplrLogger.d(e);
		}	
	}

	/**
	 * Created lazily, so callers always get the same non-null set. The copy into it in onCreate
	 * depends on this.
	 */
	public HashSet<String> getTempAppliedFiltersSet() {
		if(tempAppliedFiltersSet == null){
			tempAppliedFiltersSet = new HashSet<String>();
		}
		return tempAppliedFiltersSet;
	}

	/**
	 * Lazily created list; it pairs with the set above and both are replaced together on apply.
	 */
	public List<SearchProductFilter> getTempAppliedFilters() {
		if(tempAppliedFilters == null){
			tempAppliedFilters = new ArrayList<SearchProductFilter>();
		}
		return tempAppliedFilters;
	}

	//Temp List For Filter Selection.
	private List<SearchProductFilter> tempAppliedFilters;
	//Temp Set for Filter Selection.
	private HashSet<String> tempAppliedFiltersSet;
	 
}
