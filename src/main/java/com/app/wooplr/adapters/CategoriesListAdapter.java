/*
 * Feeds an expandable list in which each group is a category and each child one of its
 * subcategories. Data is read from the helper's list on every call, so the adapter follows changes
 * to that list. Group rows show a localized name, an icon and an expand indicator; child rows show
 * the subcategory name parsed as HTML. Rows reuse recycled views through a holder stored in the
 * view's tag, and the view methods log and swallow exceptions, returning whatever view they have.
 */
package com.app.wooplr.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.app.wooplr.R;
import com.app.wooplr.activities.CategoryListActivity;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CategoriesListAdapter extends BaseExpandableListAdapter {
    private CategoryListActivity.CategoryListHelper categoryListHelper;
    private String prefLanguageCode;

    public CategoriesListAdapter(CategoryListActivity.CategoryListHelper categoryListHelper) {
        this.categoryListHelper = categoryListHelper;
        // Read once here, so a change of preferred language after construction is not picked up by
        // this adapter.
        prefLanguageCode = Utils.getPreferredLanguageCode(categoryListHelper.getActivity(), true);
    }

    @Override
    public int getGroupCount() {
        return categoryListHelper.getCategoriesList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category with null subcategories counts as having no children.
        if (categoryListHelper.getCategoriesList().get(groupPosition).getSubCategories() == null) {
            return 0;
        }
        return categoryListHelper.getCategoriesList().get(groupPosition).getSubCategories().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryListHelper.getCategoriesList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Any lookup failure, such as null subcategories or an index out of range, is logged
            // and yields null, which getChildView skips.
            return categoryListHelper.getCategoriesList().get(groupPosition).getSubCategories().get(childPosition);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, consistent with hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            GroupViewHolder holder;

            // A recycled view already carries its holder in the tag. A new view is inflated
            // without a parent and gets a holder attached.
            if (convertView != null) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(categoryListHelper.getActivity()).inflate(R.layout.item_category_list_category_0, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }

            Category category = (Category) getGroup(groupPosition);
            if (category != null) {
                String displayName = "";
                // The name for the preferred language code is used only when the map has a
                // non-empty entry for it. Otherwise, or when there is no map, the default display
                // name is used.
                if (category.getDisplayNameLanguageMap() != null && category.getDisplayNameLanguageMap().size() > 0) {
                    if (category.getDisplayNameLanguageMap().containsKey(prefLanguageCode) && Utils.isNonNullAndNonEmpty((CharSequence) category.getDisplayNameLanguageMap().get(prefLanguageCode))) {
                        displayName = category.getDisplayNameLanguageMap().get(prefLanguageCode);
                    } else {
                        displayName = category.getDisplayName();
                    }
                } else {
                    displayName = category.getDisplayName();
                }
                if (isExpanded) {
                    // An expanded group is shown in bold by wrapping the name in a b tag and
                    // parsing it as HTML; collapsed groups get plain text.
                    holder.nameView.setText(Html.fromHtml("<b>" + displayName + "</b>"));
                } else {
                    holder.nameView.setText(displayName);
                }

                try {
                    // Has its own try, so a null image, which makes trim throw, only skips the
                    // icon and the indicator is still set. An empty URI clears any icon left over
                    // from a recycled row.
                    if (Utils.isNonNullAndNonEmpty(category.getImage().trim())) {
                        categoryListHelper.getImageLoader().displayImage(category.getImage().trim(), holder.iconView);
                    } else {
                        holder.iconView.setImageURI("");
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

            // INVISIBLE rather than GONE keeps the indicator's space, so names stay aligned with
            // groups that have children.
            if (getChildrenCount(groupPosition) == 0) {
                holder.indicatorView.setVisibility(View.INVISIBLE);
            } else {
                holder.indicatorView.setVisibility(View.VISIBLE);
                int resId = isExpanded ? R.drawable.ic_collapse_black_light : R.drawable.ic_expand_black_light;
                holder.indicatorView.setImageResource(resId);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            ChildViewHolder holder;

            if (convertView != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(categoryListHelper.getActivity()).inflate(R.layout.item_category_list_category_1, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }

            Category category = (Category) getChild(groupPosition, childPosition);
            if (category != null) {
                CharSequence displayName = "";
		// A null or empty name leaves the row blank instead of keeping a recycled row's text.
		if(Utils.isNonNullAndNonEmpty(category.getDisplayName()))
		{
		displayName =  Html.fromHtml(category.getDisplayName());
		}
                holder.nameView.setText(displayName);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        private RoundedWooplrImageView iconView;
        private WooplrTextView nameView;
        private ImageView indicatorView;

        public GroupViewHolder(View itemView) {
            iconView = (RoundedWooplrImageView) itemView.findViewById(R.id.ivIcon);
            nameView = (WooplrTextView) itemView.findViewById(R.id.tvName);
            indicatorView = (ImageView) itemView.findViewById(R.id.ivIndicator);
        }
    }

    class ChildViewHolder {
        private WooplrTextView nameView;

        public ChildViewHolder(View itemView) {
            nameView = (WooplrTextView) itemView.findViewById(R.id.tvName);
        }
    }
}
