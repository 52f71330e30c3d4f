/*
 * Lists the top-level search filters of the host SearchFiltersActivity2 in a single-choice
 * ListView and reports taps to a listener by position. onViewCreated copies the activity's main
 * filter list into a list of its own, builds the adapter, and after one second marks row 0 as
 * checked. A tapped row's index equals the index in the activity's list, because the copy keeps
 * the order and skips nothing.
 */
package com.app.wooplr.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.app.wooplr.activities.SearchFiltersActivity2;
import com.app.wooplr.adapters.SearchCriteriaListAdapter2;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteriaFragment2 extends ListFragment implements AdapterView.OnItemClickListener {

    private SearchCriteriaListAdapter2 adapter;
    private OnSearchCriteriaSelectedListener listener = null;
    private List<SearchFilter> filters = new ArrayList<>();

    /**
     * The value is stored in the arguments under the key "analyticsSource".
     */
    public static SearchCriteriaFragment2 newInstance(String analyticsSource) {

        Bundle args = new Bundle();
        args.putString("analyticsSource", analyticsSource);
        SearchCriteriaFragment2 fragment = new SearchCriteriaFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSearchCriteriaSelectedListener(OnSearchCriteriaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so that a recreated view does not append the filters a second time.
        filters.clear();
        try {
            // A host that is not SearchFiltersActivity2 makes this cast throw; the error is logged
            // and the list stays empty.
            List<SearchFilter> filtersList = ((SearchFiltersActivity2) getActivity()).getFiltersMainList();
            if (filtersList != null && filtersList.size() > 0) {
                for (SearchFilter theFilter : filtersList) {
                    filters.add(theFilter);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        adapter = new SearchCriteriaListAdapter2(getActivity(), filters);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        getListView().setHorizontalScrollBarEnabled(false);
        getListView().setVerticalScrollBarEnabled(false);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListShown(true);

        // Waits 1000 ms before checking row 0; isAdded guards against the fragment being detached
        // before the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAdded()) {
                        getListView().setItemChecked(0, true);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps made before a listener is set are ignored.
        if (listener != null) {
            listener.onSearchCriteriaSelected(i);
        }
    }

    public interface OnSearchCriteriaSelectedListener {

        public void onSearchCriteriaSelected(int position);
    }
}
