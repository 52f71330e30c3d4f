/*
 * Binds the categories header row: a label with today's new-catalog count and up to three category
 * icons from the helper's category list. A tap anywhere on the row opens the category grid screen.
 * The preferred language code is read once in the constructor and reused on every bind.
 */
package com.app.wooplr.adapters.feed;

import android.content.Intent;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.CategoryGridActivity;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class FeedCategoriesVH extends FeedBaseVH{

    private WooplrImageView icon1, icon2, icon3, currentIcon;
    private WooplrTextView sectionLabel;
    private String languageCode;

	public FeedCategoriesVH(FeedFragment.FeedHelper helper, View view){
		super(helper, view);

        try {
            icon1 = (WooplrImageView) view.findViewById(R.id.ivIcon1);
            icon2 = (WooplrImageView) view.findViewById(R.id.ivIcon2);
            icon3 = (WooplrImageView) view.findViewById(R.id.ivIcon3);
            sectionLabel = (WooplrTextView) view.findViewById(R.id.tvSectionLabel);

            // Before CategoryGridActivity starts with the helper's origin as the "origin" extra,
            // the tapped view is passed to disableViewTemporary with 1500.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        helper.getActivity().disableViewTemporary(view, 1500);
                        Intent categoriesIntent = new Intent(helper.getActivity(), CategoryGridActivity.class);
                        categoriesIntent.putExtra("origin", helper.getOrigin());
                        helper.getActivity().startActivity(categoriesIntent);

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

            languageCode = Utils.getPreferredLanguageCode(helper.getActivity(), true);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
	}

    @Override
	public void setUp(int position) {
		super.setUp(position);

        try {
            // The label shows the count, a space and the localized suffix only when the count is
            // positive; zero or less hides it.
            if (feedHelper.getCatalogCountForToday() > 0) {
                sectionLabel.setText(feedHelper.getCatalogCountForToday() + " " + feedHelper.getActivity().getString(R.string.lbl_new_catalog_added_today));
                sectionLabel.setVisibility(View.VISIBLE);
            } else {
                sectionLabel.setVisibility(View.GONE);
            }

            java.util.List<Category> categories = feedHelper.getCategoriesList();

            // A null or empty category list leaves the icons as they are.
            if (Utils.isListNonNullAndNonEmpty(categories)) {

                StringBuilder builder = new StringBuilder();
                int sectionCount = 3;
                // At most three categories are shown, one per icon. With 2 categories icon3 is
                // hidden, with 1 both icon2 and icon3 are hidden, and 3 or more use all three
                // icons.
                int size = Math.min(categories.size(), sectionCount);


                if (size < sectionCount) {
                    if (size == 2) {
                        icon3.setVisibility(View.GONE);

                    } else if (size == 1) {
                        icon3.setVisibility(View.GONE);
                        icon2.setVisibility(View.GONE);
                    }
                }
                for (int i=0; i<size; i++) {
                    try {

                        if (categories.get(i).getDisplayNameLanguageMap() != null && categories.get(i).getDisplayNameLanguageMap().size() > 0) {
                            if (categories.get(i).getDisplayNameLanguageMap().containsKey(languageCode)
                                    && Utils.isNonNullAndNonEmpty(categories.get(i).getDisplayNameLanguageMap().get(languageCode))) {
                                // Localized version
                                builder.append(categories.get(i).getDisplayNameLanguageMap().get(languageCode));
                            } else {
                                // Default version
                                builder.append(categories.get(i).getDisplayName());
                            }
                        } else {
                            builder.append(categories.get(i).getDisplayName());
                        }

                        if (i < size - 1) {
                            builder.append(", ");
                        }

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    try {

                        // Indexes 0, 1 and 2 map to icon1, icon2 and icon3; size never exceeds 3,
                        // so currentIcon is always set here.
                        if (i == 0) {
                            currentIcon = icon1;
                        } else if (i == 1) {
                            currentIcon = icon2;
                        } else if (i == 2) {
                            currentIcon = icon3;
                        }
                        // A non-empty trimmed image URL is loaded through the helper's image
                        // loader, and an empty one clears the icon and hides it. A null image
                        // throws inside this per-item try, which skips only that icon so the
                        // remaining ones still bind.
                        if (Utils.isNonNullAndNonEmpty(categories.get(i).getImage().trim())) {
                            feedHelper.getImageLoader().displayImage(categories.get(i).getImage().trim(), currentIcon);
                        } else {
                            currentIcon.setImageURI("");
                            currentIcon.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }

            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
	}
}
