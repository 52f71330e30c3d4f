/*
 * Drives one nested list inside a top-level filter row: its groups are the filter values it is
 * given, normally one, and its children are that value's sub-values. Ticking a group or a child
 * flips that value's checked flag, redraws, and calls the fragment with the parent value, group
 * and child in an argument order that differs between the two cases. Expanding or collapsing any
 * group writes the shared SparseBooleanArray under the key given by the outer adapter, which reads
 * it back when it rebuilds this adapter. filterData narrows the groups the same way the outer
 * adapter does, and the children list is never filtered.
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
import java.util.List;

public class SecondLevelSearchFilterValuesListAdapter extends BaseExpandableListAdapter {
    /**
     * Shared with the outer adapter. It is written under the groupPosition field, which is the
     * outer adapter's key for its group and child, not a position in this list.
     */
    private SparseBooleanArray expandedStates;
    private int groupPosition;

    /**
     * One children list serves every group, since getChildrenCount and getChild ignore the group
     * index; null means no group has children.
     */
    private List<FilterValues> children;
    private Context context;
    private LayoutInflater inflater;
    private SearchFilterValuesFragment fragment;
    private SecondLevelExpandableListView listView;

    private List<FilterValues> visibleGroups;
    private List<FilterValues> allGroups;
    /**
     * The outer group this nested list sits under; it is passed to the fragment on every click.
     */
    private FilterValues parentValue;


    public SecondLevelSearchFilterValuesListAdapter(Context context,
                                                    List<FilterValues> groups,
                                                    List<FilterValues> children,
                                                    SearchFilterValuesFragment fragment,
                                                    SecondLevelExpandableListView listView,
                                                    int groupPosition, SparseBooleanArray expandedStates,
                                                    FilterValues parentValue) {
        this.context = context;

        visibleGroups = new ArrayList<>();
        visibleGroups.addAll(groups);
        allGroups = new ArrayList<>();
        allGroups.addAll(groups);
        this.parentValue = parentValue;

        this.children = children;
        inflater = LayoutInflater.from(this.context);
        this.fragment = fragment;
        this.listView = listView;
        this.groupPosition = groupPosition;
        this.expandedStates = expandedStates;
    }

    @Override
    public int getGroupCount() {
        return visibleGroups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The group index is ignored, so every group reports the same child count.
        if (children == null)
            return 0;
        else
            return children.size();
    }

    @Override
    public Object getGroup(int i) {
        return visibleGroups.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (children == null)
            return null;
        else
            return children.get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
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
        SecondLevelGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_filter_values_list_item2, null);
            holder = new SecondLevelGroupHolder(convertView);
            convertView.setTag(holder);
            // The listener is attached once per inflated row and reads the position from the tag
            // rewritten on every bind, so a recycled row toggles the group it currently shows.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int po = (int) v.getTag();
                    boolean isChecked = !visibleGroups.get(po).isChecked();
                    visibleGroups.get(po).setChecked(isChecked);
                    WooplrLogger.d("Checked group po = " + po + " " + visibleGroups.get(po).getDisplayName() + " " + visibleGroups.get(po).isChecked());
                    notifyDataSetChanged();
                    // For a group click the fragment gets the parent value first and the clicked
                    // group second, with the last two arguments null.
                    fragment.onCheckBoxClick(parentValue, visibleGroups.get(po), null, null);
                }
            });
        } else {
            holder = (SecondLevelGroupHolder) convertView.getTag();
        }

        try{
            // If title-casing throws, the raw name is shown; for example, a count of 5 gives "Name
            // (5)", while a count of 0 or less shows the name alone.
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

        // Because the child count ignores the group, every group in this list shows or hides the
        // indicator together.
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
        SecondLevelChildHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_filter_values_list_item3, null);
            holder = new SecondLevelChildHolder(convertView);
            convertView.setTag(holder);

            // Attached only when a row is inflated; the group and child positions come from keyed
            // tags set on each bind, and since getChild ignores the group, the child is picked by
            // childPos alone.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int po = (int) v.getTag(R.id.position);
                    int childPos = (int) v.getTag(R.id.childPos);
                    FilterValues item = (FilterValues) getChild(po, childPos);
                    boolean isChecked = !item.isChecked();
                    item.setChecked(isChecked);
                    WooplrLogger.d("Checked child po = " + childPos + " " + item.getDisplayName() + " " + item.isChecked());
                    notifyDataSetChanged();
                    // For a child click the order is group, child, then parent value, with the
                    // last argument null.
                    fragment.onCheckBoxClick(visibleGroups.get(po), item, parentValue, null);
                }
            });
        } else {
            holder = (SecondLevelChildHolder) convertView.getTag();
        }

        // With no children list the row is returned as it was, with no text, check state or
        // position tags set.
        if (childItem == null)
            return convertView;

        try{
            if (childItem.getCount() > 0)
                holder.nameView.setText(String.format("%s", StringUtils.makeTitleCase(childItem.getDisplayName()) + " (" + childItem.getCount() + ")"));
            else
                holder.nameView.setText("" + StringUtils.makeTitleCase(childItem.getDisplayName()));
        } catch (Exception e) {
            WooplrLogger.d(e);
            if (childItem.getCount() > 0)
                holder.nameView.setText(String.format("%s", childItem.getDisplayName() + " (" + childItem.getCount() + ")"));
            else
                holder.nameView.setText("" + childItem.getDisplayName());
        }

        holder.nameView.setChecked(childItem.isChecked());
        // Keyed tags let one view carry both positions, so a recycled row's click refers to the
        // row it shows now.
        holder.nameView.setTag(R.id.position, groupPosition);
        holder.nameView.setTag(R.id.childPos, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the name and indicator views so a recycled group row skips the view lookups.
     */
    class SecondLevelGroupHolder {
        public SecondLevelGroupHolder(View item) {
            nameView = (WooplrCheckedTextView) item.findViewById(R.id.tvName);
            indicatorView = (ImageView) item.findViewById(R.id.ivIndicator);
        }

        WooplrCheckedTextView nameView;
        ImageView indicatorView;
    }

    class SecondLevelChildHolder {
        public SecondLevelChildHolder(View item) {
            nameView = (WooplrCheckedTextView) item.findViewById(R.id.tvName);
        }

        WooplrCheckedTextView nameView;
    }

    /**
     * Same matching rules as the outer adapter: null is ignored, blank restores all groups, and
     * anything else is an untrimmed lowercase substring match on display names.
     */
    public void filterData(String query) {
        if (query == null)
            return;
        try {
            WooplrLogger.d(SecondLevelSearchFilterValuesListAdapter.class.getSimpleName() + " => " + visibleGroups.size());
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
            WooplrLogger.d(SecondLevelSearchFilterValuesListAdapter.class.getSimpleName() + " => " + visibleGroups.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * The groupPosition argument is ignored and the state is stored under the outer group and
     * child key, so the outer adapter can re-expand this list after rebuilding it.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        expandedStates.put(this.groupPosition, true);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Collapsing writes false under the same outer key, so the outer adapter leaves the
        // rebuilt list collapsed; with several groups, whichever expanded or collapsed last
        // decides the shared flag.
        super.onGroupCollapsed(groupPosition);
        expandedStates.put(this.groupPosition, false);
    }
}
