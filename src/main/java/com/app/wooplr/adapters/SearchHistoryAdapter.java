/*
 * Shows search history as a plain list of text rows, each showing the name of one
 * SearchHistoryModel; rows are recycled through a holder that caches the text view.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.wooplr.R;
import com.app.wooplr.models.SearchHistoryModel;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter {
    /**
     * The same list passed to the constructor is used for the count and for every item, so changes
     * the caller makes to it appear after notifyDataSetChanged.
     */
    private List<SearchHistoryModel> historyItems;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, int resource, List<SearchHistoryModel> items) {
        super(context, resource, items);
        this.historyItems = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder;
        // Only a newly inflated row looks up its text view; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history_adapter_layout, null);
            holder = new SearchHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }
        holder.textView.setText(historyItems.get(position).getName());
        return convertView;
    }

    class SearchHistoryViewHolder {
        private TextView textView;

        public SearchHistoryViewHolder(View v) {
            this.textView = (TextView) v.findViewById(R.id.searchHistoryTextItem);
        }
    }
}
