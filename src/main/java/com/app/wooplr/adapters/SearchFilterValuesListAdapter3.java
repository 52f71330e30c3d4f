/*
 * Backs the top level of a two-level filter picker, where each group is a checkable filter value
 * and each child row is a nested SecondLevelExpandableListView driven by its own
 * SecondLevelSearchFilterValuesListAdapter. Groups are held twice: as the full list and as the
 * list currently shown. filterData rebuilds the shown list from the full one by a case-insensitive
 * substring match on display names. Ticking a group flips its checked flag, redraws and reports to
 * the fragment. The expansion state of every nested list lives in one SparseBooleanArray that this
 * adapter shares with each nested adapter it creates, so expansion survives the nested adapters
 * being rebuilt on every bind.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.app.wooplr.R;
import com.app.wooplr.fragments.SearchFilterValuesFragment;
import com.app.wooplr.models.FilterValues;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrCheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFilterValuesListAdapter3 extends BaseExpandableListAdapter {
    /**
     * Children are looked up by the group value itself; a group that is missing from the map, or
     * mapped to null, counts as having no children.
     */
    private HashMap<FilterValues, List<FilterValues>> childrenByGroup;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Expansion flags for the nested lists, keyed by packed outer group and child positions; the
     * same instance is handed to every nested adapter, which writes into it when its list expands
     * or collapses.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private SearchFilterValuesFragment fragment;
    /**
     * All group positions index this list, so after filtering the same position can name a
     * different group than before.
     */
    private List<FilterValues> visibleGroups;
    /**
     * Unfiltered copy used to restore or re-filter the groups; both lists are new ArrayLists, so
     * later changes to the caller's list don't reach them, though the FilterValues objects are
     * shared.
     */
    private List<FilterValues> allGroups;

    public SearchFilterValuesListAdapter3(Context context, List<FilterValues> groups, HashMap<FilterValues, List<FilterValues>> children, SearchFilterValuesFragment fragment) {
        this.context = context;
        visibleGroups = new ArrayList<>();
        visibleGroups.addAll(groups);
        allGroups = new ArrayList<>();
        allGroups.addAll(groups);

        childrenByGroup = children;
        inflater = LayoutInflater.from(this.context);
        this.fragment = fragment;
    }

    @Override
    public int getGroupCount() {
        return visibleGroups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        if (childrenByGroup.get(visibleGroups.get(i)) == null)
            return 0;
        else
            return childrenByGroup.get(visibleGroups.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return visibleGroups.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childrenByGroup.get(visibleGroups.get(groupPosition)) == null)
            return null;
        else
            return childrenByGroup.get(visibleGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0 and hasStableIds is false, so ids carry no
        // information about which row is which.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        SearchFilterValuesGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_filter_values_group2, null);
            holder = new SearchFilterValuesGroupHolder(convertView);
            convertView.setTag(holder);
            // The listener is attached only when a row is first inflated; it reads the position
            // from the view's tag, which is rewritten on every bind, so a recycled row toggles the
            // group it currently shows.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int po = (int) v.getTag();
                    boolean isChecked = !visibleGroups.get(po).isChecked();
                    visibleGroups.get(po).setChecked(isChecked);
                    WooplrLogger.d("Checked group po = " + po + " " + visibleGroups.get(po).getDisplayName() + " " + visibleGroups.get(po).isChecked());
                    notifyDataSetChanged();
                    // The fragment gets the toggled group and the full unfiltered group list, and
                    // is called after the redraw has been requested.
                    fragment.onCheckBoxClick(visibleGroups.get(po), null, null, allGroups);
                }
            });
        } else {
            holder = (SearchFilterValuesGroupHolder) convertView.getTag();
        }

        // If title-casing throws, the raw display name is shown instead; for example, a count of
        // 12 gives "Name (12)", while a count of 0 or less shows the name alone.
        try{
            if (visibleGroups.get(position).getCount() > 0)
                holder.nameView.setText(String.format("%s", StringUtils.makeTitleCase(visibleGroups.get(position).getDisplayName()) + " (" + visibleGroups.get(position).getCount() + ")"));
            else
                holder.nameView.setText("" + StringUtils.makeTitleCase(visibleGroups.get(position).getDisplayName()));
        } catch (Exception e) {
            WooplrLogger.d(e);
            if (visibleGroups.get(position).getCount() > 0)
                holder.nameView.setText(String.format("%s", visibleGroups.get(position).getDisplayName() + " (" + visibleGroups.get(position).getCount() + ")"));
            else
                holder.nameView.setText("" + visibleGroups.get(position).getDisplayName());
        }

        holder.nameView.setChecked(visibleGroups.get(position).isChecked());
        holder.nameView.setTag(position);

        // INVISIBLE keeps the indicator's space so names stay aligned; groups with children show
        // the collapse image when expanded and the expand image otherwise.
        if (getChildrenCount(position) == 0) {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.VISIBLE);
            int imgResource = isExpanded ? R.drawable.collapse : R.drawable.expand;
            holder.indicatorView.setImageResource(imgResource);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FilterValues childItem = (FilterValues) getChild(groupPosition, childPosition);
        SecondLevelExpandableListView listView;

        if (convertView == null) {
            // A recycled row is itself the nested list, and it stores itself as its own tag so the
            // else branch can get it back from convertView.
            listView = new SecondLevelExpandableListView(context);
            listView.setGroupIndicator(null);
            listView.setTag(listView);
        } else {
            listView = (SecondLevelExpandableListView) convertView.getTag();
        }

        // The nested list gets a one-item group list, so this child becomes its single group and
        // the values of its first subfilter become that group's children.
        List<FilterValues> items = new ArrayList<>(1);
        items.add(childItem);
        // Nested expansion is kept per group and child: the key packs both positions.
        int stateKey = (groupPosition << 16) | childPosition;
        // A new adapter is built on every bind, so it holds no expansion state of its own; only
        // the first subfilter is used, and the children are null when there are no subfilters.
        SecondLevelSearchFilterValuesListAdapter adapter = new SecondLevelSearchFilterValuesListAdapter(context, items,
                (childItem.getSubFilters() != null && childItem.getSubFilters().size() > 0)
                        ? childItem.getSubFilters().get(0).getValues() : null, fragment, listView, stateKey, checkedStates, visibleGroups.get(groupPosition));
        listView.setAdapter(adapter);

        // Expansion is restored only when the first subfilter has at least one value, so a nested
        // list with nothing to show is left collapsed.
        if(childItem.getSubFilters() != null
                && childItem.getSubFilters().size() > 0
                && childItem.getSubFilters().get(0).getValues() != null
                && childItem.getSubFilters().get(0).getValues().size() > 0) {
            // The fresh adapter starts collapsed, so expand it again if it was last recorded as
            // expanded.
            if(checkedStates.get(stateKey))
                listView.expandGroup(0);
        }

        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class SearchFilterValuesGroupHolder {
        public SearchFilterValuesGroupHolder(View item) {
            nameView = (WooplrCheckedTextView) item.findViewById(R.id.tvName);
            indicatorView = (ImageView) item.findViewById(R.id.ivIndicator);
        }

        WooplrCheckedTextView nameView;
        ImageView indicatorView;
    }

    /**
     * A null query leaves the list as it is, and a blank or whitespace-only query restores every
     * group; otherwise the query is lowercased but not trimmed, so "red " matches only names
     * containing "red " with the space.
     */
    public void filterData(String query) {
        if (query == null)
            return;
        try {
            WooplrLogger.d(SearchFilterValuesListAdapter3.class.getSimpleName() + " => " + visibleGroups.size());
            visibleGroups.clear();

            if (query.trim().isEmpty())
                visibleGroups.addAll(allGroups);
            else {
                query = query.toLowerCase();
                for (FilterValues k : allGroups) {
                    if (k.getDisplayName().toLowerCase().contains(query))
                        visibleGroups.add(k);
                }
            }
            WooplrLogger.d(SearchFilterValuesListAdapter3.class.getSimpleName() + " => " + visibleGroups.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}
