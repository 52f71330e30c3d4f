/*
 * Shows tags in a RecyclerView, optionally preceded by a single header row for the tag group. The
 * constructor maps the type string, ignoring case, to an icon drawable and a localized label. A
 * non-zero icon is what turns the header on, so the item count, view type and binding all shift
 * positions by that one row. Item rows show the tag name in the preferred language when the tag
 * has a non-empty entry for it, otherwise its default display name. Each item row stores its Tag
 * as the row view's tag and uses the one click listener passed in.
 */
package com.app.wooplr.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.models.headers.Tag;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class TagsListAdapter extends RecyclerView.Adapter<TagsListAdapter.TagViewHolder> {

    private List<Tag> tags;
    /**
     * Header drawable; 0 means there is no header row. Only the constructor sets it.
     */
    private int iconResId = 0;
    /**
     * Localized header label; stays null when the type is empty or not one of the listed values.
     */
    private String tagType;
    /**
     * Read once at construction, so each row is bound with the language preferred when the adapter
     * was built.
     */
    private String languageCode;
    private View.OnClickListener onClickListener;

    public TagsListAdapter(Activity activity, List<Tag> tags, String type, View.OnClickListener onClickListener) {
        this.tags = tags;
        this.onClickListener = onClickListener;
        this.languageCode = Utils.getPreferredLanguageCode(activity, true);
        try {
            // A null or empty type leaves iconResId at 0, so the list has no header.
            if (Utils.isNonNullAndNonEmpty(type)) {
                /**Tag types**/
                if (type.equalsIgnoreCase("TREDNING")) {
                    iconResId = R.drawable.ic_trending_feed;
                    tagType = activity.getString(R.string.feed_card_type_value_trending);
                } else if (type.equalsIgnoreCase("HOT_SELLING")) {
                    iconResId = R.drawable.ic_hot_selling_feed;
                    tagType = activity.getString(R.string.feed_card_type_value_hot_selling);
                } else if (type.equalsIgnoreCase("NEW_LAUNCH")) {
                    iconResId = R.drawable.ic_hot_selling_feed;
                    tagType = activity.getString(R.string.feed_card_type_value_new_launch);
                } else if (type.equalsIgnoreCase("ETHNIC")) {
                    iconResId = R.drawable.ic_ethnic_feed;
                    tagType = activity.getString(R.string.feed_card_type_value_ethnic);
                } else {
                    // Unrecognized types also drop the header, and tagType stays null.
                    iconResId = 0;
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the header and anything else is a tag item, matching getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags_list_horizontal_header, parent, false);
            return new TagHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags_list_horizontal, parent, false);
            return new TagItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            holder.bindHeader();
        } else {
            // Skips the header row. With a header, position 1 maps to tags.get(0); without one,
            // position 0 does.
            Tag tag = tags.get(position - getHeaderCount());
            holder.bindTag(tag);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 tags with a header give 6 rows. Without a header they give 5 rows. tags
        // must not be null here.
        return tags.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount)
            return 1;
        else
            return 2;
    }

    private int getHeaderCount() {
        // There is at most one header, and only a positive icon id enables it.
        int headerCount = iconResId > 0 ? 1 : 0;
        return headerCount;
    }

    public String getTagType() {
        return tagType;
    }

    /**
     * Base holder with no-op bind methods, so onBindViewHolder can call either one on the common
     * type without casting.
     */
    class TagViewHolder extends RecyclerView.ViewHolder {

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindTag(Tag tag) {

        }

        public void bindHeader() {

        }
    }

    class TagHeaderViewHolder extends TagViewHolder {

        private ImageView iconView;
        private WooplrTextView nameView;

        public TagHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.ivType);
            nameView = (WooplrTextView) itemView.findViewById(R.id.tvTagName);
        }

        @Override
        public void bindHeader() {
            super.bindHeader();
            try {
                if (iconResId > 0)
                    iconView.setImageResource(iconResId);
                nameView.setText(tagType);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    class TagItemViewHolder extends TagViewHolder {

        private WooplrTextView tagNameView;

        public TagItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tagNameView = (WooplrTextView) itemView.findViewById(R.id.tvTagName);
            // The listener is attached once per created holder. It can find the clicked tag
            // through getTag, because bindTag refreshes that tag each time the row is rebound.
            if (onClickListener != null) {
                itemView.setOnClickListener(onClickListener);
            }
        }

        @Override
        public void bindTag(Tag tag) {
            super.bindTag(tag);
            try {
                itemView.setTag(tag);
                // Example: with languageCode "hi" and a map holding "hi" mapped to an empty
                // string, the empty check fails and the row falls back to getDisplayName.
                if (tag.getDisplayNameLanguageMap() != null && tag.getDisplayNameLanguageMap().size() > 0) {
                    if (tag.getDisplayNameLanguageMap().containsKey(languageCode) && Utils.isNonNullAndNonEmpty((CharSequence) tag.getDisplayNameLanguageMap().get(languageCode))) {
                        tagNameView.setText((CharSequence) tag.getDisplayNameLanguageMap().get(languageCode));
                    } else {
                        tagNameView.setText(tag.getDisplayName());
                    }
                } else {
                    tagNameView.setText(tag.getDisplayName());
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }
}
