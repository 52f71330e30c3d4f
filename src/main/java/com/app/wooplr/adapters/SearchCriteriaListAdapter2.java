/*
 * Backs a list-style view with one checked-text row per search filter, showing each filter name in
 * title case and reusing recycled rows through a holder stored in the view's tag.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.wooplr.R;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrCheckedTextView;

import java.util.List;

public class SearchCriteriaListAdapter2  extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SearchFilter> filters;
    private Context context;

    public SearchCriteriaListAdapter2(Context context, List<SearchFilter> filters) {
        this.context = context;
        this.filters = filters;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilterViewHolder holder;

        // A new row is inflated only when no recycled view is passed in; its holder is stored in
        // the tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_criteria_layout2, null);
            holder = new FilterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        try {
            holder.filterText.setText(StringUtils.makeTitleCase(filters.get(position).getFilterName()));
        }
        catch (Exception e){
            WooplrLogger.d(e);
            holder.filterText.setText(filters.get(position).getFilterName()+"");
        }

        return convertView;
    }

    /**
     * Caches the single text view of a row.
     */
    class FilterViewHolder {

        public WooplrCheckedTextView filterText;

        public FilterViewHolder(View convertView) {
            filterText = convertView.findViewById(R.id.tvSearchCriteriaName);
        }
    }
}
