/*
 * Shows the helper's categories as a grid of image tiles with names, one tile per list entry, in
 * list order. Binding picks the preferred-language name when one is available and loads the
 * trimmed image URL through the helper's image loader. Tapping a tile hands its position to the
 * helper to show its subcategories.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.CategoryGridActivity;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryViewHolder> {
    private CategoryGridActivity.CategoryGridHelper helper;

    public CategoryGridAdapter(CategoryGridActivity.CategoryGridHelper helper) {
        this.helper = helper;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        try {
            Category category = helper.getCategoriesList().get(position);

            if (category != null) {
                String displayName = "";
                if (category.getDisplayNameLanguageMap() != null && category.getDisplayNameLanguageMap().size() > 0) {
                    // The language code is requested from the helper on each bind. A present,
                    // non-empty entry for it wins; anything else falls back to the default display
                    // name.
                    if (category.getDisplayNameLanguageMap().containsKey(helper.getPrefLanguageCode()) && Utils.isNonNullAndNonEmpty((CharSequence) category.getDisplayNameLanguageMap().get(helper.getPrefLanguageCode()))) {
                        displayName = category.getDisplayNameLanguageMap().get(helper.getPrefLanguageCode());
                    } else {
                        displayName = category.getDisplayName();
                    }
                } else {
                    displayName = category.getDisplayName();
                }

                holder.nameView.setText(displayName);

                try {
                    // A null image makes trim throw; the exception is caught here, so the name
                    // already set stays. An empty image string clears the tile through an empty
                    // URI.
                    if (Utils.isNonNullAndNonEmpty(category.getImage().trim())) {
                        helper.getImageLoader().displayImage(category.getImage().trim(), holder.imageView);
                    } else {
                        holder.imageView.setImageURI("");
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemCount() {
        return helper.getCategoriesList().size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WooplrImageView imageView;
        private WooplrTextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (WooplrTextView) itemView.findViewById(R.id.tvCategoryName);
            imageView = (WooplrImageView) itemView.findViewById(R.id.ivCategoryItem);
            // Sets every tile's height to 110 dp converted to pixels, overriding the height from
            // the inflated layout.
            itemView.getLayoutParams().height = Utils.convertdpToPixels(110, helper.getActivity());
            itemView.setOnClickListener(CategoryViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending, and that value is passed to the helper unchanged.
            helper.showSubCategory(getAdapterPosition());
        }
    }
}
