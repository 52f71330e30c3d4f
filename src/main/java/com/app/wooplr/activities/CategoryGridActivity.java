/*
 * Shows a grid of categories and a horizontal strip of tags, both read from the headers JSON that
 * DynamicHeadersUtil provides. onCreate reads the origin extra, builds the views and loads the
 * CategoriesJAXB, finishing at once if it cannot. It then drops entries that have no deeplink and
 * sets up the tag strip and the grid. The grid adapter calls back through CategoryGridHelper for
 * the category list, the image loader, the language code and category clicks. A category with
 * subcategories opens a bottom sheet listing them; any other category, tag or subcategory goes
 * through openDeeplink, which falls back to web URL loading when no in-app screen matches.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.CategoryGridAdapter;
import com.app.wooplr.adapters.TagsListAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.headers.CategoriesJAXB;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.models.headers.Tag;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CategoryGridActivity extends WooplrBaseActivity {

    /***** FIELDS *****/
    private RecyclerView categoriesRecyclerView;
    /**
     * Served to the adapter through CategoryGridHelper.getCategoriesList; filterCategories removes
     * entries from this list in place through its iterator.
     */
    private List<Category> categories;
    private List<Tag> tags;
    private CategoryGridAdapter categoryAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Starts at 4 and is recomputed by updateColumnCount on each layout pass, but it is read only
     * once, when setupCategoryGrid builds the GridLayoutManager.
     */
    private int columnCount = 4;
    private WooplrTextView titleView;
    private ImageView backButton;
    private TagsListAdapter tagsAdapter;
    private CategoriesJAXB categoriesJaxb;
    /**
     * The adapter's only route back into this activity, created in setupCategoryGrid.
     */
    private CategoryGridHelper helper;
    /**
     * At most one sheet is kept: showSubcategoryDialog dismisses any previous one before building
     * a new one, and onPause dismisses it.
     */
    private BottomSheetDialog subcategoryDialog;
    /**
     * Created lazily on the first CategoryGridHelper.getImageLoader call and reused afterwards.
     */
    private WooplrImageLoader imageLoader;
    /**
     * Passed to the screen-view analytics event; stays null when the launching intent has no
     * "origin" extra.
     */
    private String origin;
    private ImageView searchButton;

    /***** LIFECYCLE CALLBACKS *****/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_grid);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
            origin = getIntent().getStringExtra("origin");
        }
        initViews();
        // Any loading failure is only logged, which leaves categoriesJaxb null so the check below
        // closes the screen.
        try {
            categoriesJaxb = DynamicHeadersUtil.getInstance(this).getTagsAndCategoriesHeadersFromJSON();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        if (categoriesJaxb == null) {
            finish();
            // Returning here keeps the rest of onCreate from dereferencing the null headers while
            // the activity finishes.
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A null or empty list becomes a fresh empty ArrayList, so the helper and adapter never
        // see null.
        if (Utils.isListNonNullAndNonEmpty(categoriesJaxb.getCategories())) {
            categories = categoriesJaxb.getCategories();
            filterCategories();
        } else {
            categories = new ArrayList<>();
        }

        // Tags are taken only when the tags wrapper exists, which setupTags relies on when it
        // reads the wrapper's type.
        if (categoriesJaxb.getTagsJAXB() != null && Utils.isListNonNullAndNonEmpty(categoriesJaxb.getTagsJAXB().getTags())) {
            tags = categoriesJaxb.getTagsJAXB().getTags();
            filterTags();
        } else {
            tags = new ArrayList<>();
        }
        // Both setups run after filtering, so the adapters only ever receive entries that have
        // deeplinks.
        setupTags();
        setupCategoryGrid();

        // Analytics failures are logged and do not affect the screen.
        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("categories_list")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (subcategoryDialog != null && subcategoryDialog.isShowing()) {
            subcategoryDialog.dismiss();
            // Clearing the field makes the next showSubcategoryDialog build a fresh sheet.
            subcategoryDialog = null;
        }
    }

    /***** OWN METHODS *****/

    private void initViews() {
        searchButton = findViewById(R.id.iv_search_category);
        categoriesRecyclerView = findViewById(R.id.rvCategories);
        titleView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.ivBack);
        // The listener is never removed, so the column count is recomputed after every layout of
        // the grid.
        categoriesRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateColumnCount();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryGridActivity.this, SearchActivityV2.class);
                intent.putExtra("fromSearchBar", true);
                intent.putExtra("origin", "categories_list");
                // Animates the search button into the new screen as a shared element named
                // "search".
                @SuppressWarnings("unchecked") ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        CategoryGridActivity.this,
                        searchButton,
                        "search"
                );
                // The options bundle is passed only on API 16 and above; older devices start the
                // search screen without the transition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    private void updateColumnCount() {
        // The pixel width is divided by 90dp in pixels. For example, at 3 px per dp, 90dp is 270
        // px, so a 1000 px grid gives 3 columns. A width of 0 before the first layout gives 0.
        columnCount = (int) Math.floor((categoriesRecyclerView.getWidth()) / Utils.convertdpToPixels(90, this));
    }

    private void setupTags() {
        if (Utils.isListNonNullAndNonEmpty(tags)) {
            RecyclerView tagsRecyclerView = findViewById(R.id.rvTags);
            LinearLayoutManager llManager = new LinearLayoutManager(this);
            llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagsRecyclerView.setLayoutManager(llManager);
            // Each tag gets 9dp of space on the left, top and bottom and none on the right, so the
            // gap appears before every item, the first one included.
            final int padding = Utils.convertdpToPixels(9, this);
            tagsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = padding;
                    outRect.top = padding;
                    outRect.bottom = padding;
                    outRect.right = 0;
                }
            });
            // The tag type comes from the tags wrapper, which is non-null here because tags can
            // only be non-empty when it was present.
            tagsAdapter = new TagsListAdapter(this, tags, categoriesJaxb.getTagsJAXB().getType(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        disableViewTemporary(view, 1500);
                        // The clicked Tag is read from the view's tag. Nothing happens when it is
                        // missing or has no deeplink.
                        Tag clickedTag = (Tag) view.getTag();
                        if (clickedTag != null && Utils.isNonNullAndNonEmpty(clickedTag.getDeeplink())) {
                            openDeeplink(clickedTag.getDeeplink());
                            AnalyticsHelper.logTagClick(clickedTag.getDisplayName(), tagsAdapter.getTagType(), clickedTag.getDeeplink(),
                                    CategoryGridActivity.this, "categories_list");
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            tagsRecyclerView.setAdapter(tagsAdapter);
        }
    }

    private void setupCategoryGrid() {
        helper = new CategoryGridHelper();
        categoryAdapter = new CategoryGridAdapter(helper);
        // Uses columnCount as it stands during onCreate.
        gridLayoutManager = new GridLayoutManager(this, columnCount, GridLayoutManager.VERTICAL, false);
        categoriesRecyclerView.setLayoutManager(gridLayoutManager);
        categoriesRecyclerView.setAdapter(categoryAdapter);
        // Spacing of 5 px across 4 columns is fixed here, independent of columnCount.
        categoriesRecyclerView.addItemDecoration(new SpacingItemDecoration(5, 4));
        categoriesRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Rules applied: a null category is removed. A category with subcategories is kept, but its
     * subcategories that are null or lack a deeplink are dropped, even if that empties the list. A
     * category without subcategories is kept only when it has its own deeplink. Each item has its
     * own try block, so one bad entry does not stop the scan.
     */
    private void filterCategories() {
        try {
            ListIterator<Category> iterator = categories.listIterator();
            while (iterator.hasNext()) {
                Category category = iterator.next();
                try {
                    if (category != null) {
                        if (Utils.isListNonNullAndNonEmpty(category.getSubCategories())) {
                            ListIterator<Category> subCategoriesList = category.getSubCategories().listIterator();
                            while (subCategoriesList.hasNext()) {
                                Category sub = subCategoriesList.next();
                                try {
                                    if (sub == null || !Utils.isNonNullAndNonEmpty(sub.getDeeplink()))
                                        subCategoriesList.remove();
                                } catch (Exception e) {
                                    WooplrLogger.d(e);
                                }
                            }
                        } else {
                            if (!Utils.isNonNullAndNonEmpty(category.getDeeplink())) {
                                iterator.remove();
                            }
                        }
                    } else {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Removes null tags and tags without a deeplink; each item is checked in its own try block, so
     * one failure does not end the loop.
     */
    private void filterTags() {
        try {
            ListIterator<Tag> iterator = tags.listIterator();
            while (iterator.hasNext()) {
                Tag tag = iterator.next();
                try {
                    if (tag == null || !Utils.isNonNullAndNonEmpty(tag.getDeeplink())) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Resolves the deeplink to an in-app intent using the OAuth string and the "categories_list"
     * screen name. When no intent comes back, the deeplink is handed to web URL loading instead.
     * Failures are only logged.
     */
    private void openDeeplink(String deepLink) {
        try {
            WooplrLogger.e("open deeplink = " + deepLink);
            Intent intent = Utils.getTargetScreenIntent(deepLink, this, getOAuthString(), "categories_list", false);
            if (intent != null) {
                startActivity(intent);
            } else {
                Utils.handleWebUrlLoading2(deepLink, null, "categories_list", this);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Builds the bottom sheet for one category: its image, its display name as the title, and one
     * row per subcategory. An empty trimmed image URL sets an empty URI instead; a null image
     * throws and is only logged.
     */
    public void showSubcategoryDialog(final Category category) {

        if (subcategoryDialog != null) {
            subcategoryDialog.dismiss();
            subcategoryDialog = null;
        }

        subcategoryDialog = new BottomSheetDialog(this, R.style.CategoryBottomSheetDialogTheme);
        View rootView = getLayoutInflater().inflate(R.layout.layout_subcategory_dialog, null);
        WooplrTextView title = (WooplrTextView) rootView.findViewById(R.id.tvSubCategoryTitle);
        WooplrImageView image = (WooplrImageView) rootView.findViewById(R.id.ivSubCategoryImage);
        LinearLayout subCatPlaceHolder = (LinearLayout) rootView.findViewById(R.id.ll_subCategoryPlaceHolder);

        try {
            if (Utils.isNonNullAndNonEmpty(category.getImage().trim()))
                helper.getImageLoader().displayImage(category.getImage().trim(), image);
            else
                image.setImageURI("");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        populateSubcategoryViews(category.getSubCategories(), subCatPlaceHolder, category);
        title.setText(category.getDisplayName());
        subcategoryDialog.setContentView(rootView);
        subcategoryDialog.setCancelable(true);
        // The sheet is not shown once the activity is finishing.
        if (!isFinishing()) {
            subcategoryDialog.show();
        }
    }

    /**
     * Clears the container and inflates one row per subcategory. A row uses the name mapped to the
     * preferred language code when the map has a non-empty entry for it, and the plain display
     * name otherwise. For example, with the map {"hi": X} the row shows X for "hi" and the display
     * name for "en".
     */
    private void populateSubcategoryViews(List<Category> listSubCategory, LinearLayout subCategoryList, final Category category) {
        final LayoutInflater inflater = getLayoutInflater();
        subCategoryList.removeAllViews();
        for (int b = 0; b < listSubCategory.size(); b++) {
            final int position = b;
            Category subCategory = listSubCategory.get(b);
            View subCategoryView = inflater.inflate(R.layout.layout_subcategory_item, null);
            WooplrTextView subCategoryTitle = (WooplrTextView) subCategoryView.findViewById(R.id.subCategoryTitle);
            subCategoryTitle.setText((subCategory.getDisplayNameLanguageMap() != null && subCategory.getDisplayNameLanguageMap().size() > 0)
                    ?
                    (subCategory.getDisplayNameLanguageMap().containsKey(helper.getPrefLanguageCode())
                            && Utils.isNonNullAndNonEmpty(subCategory.getDisplayNameLanguageMap().get(helper.getPrefLanguageCode())))
                            ? subCategory.getDisplayNameLanguageMap().get(helper.getPrefLanguageCode()) : subCategory.getDisplayName()
                    : subCategory.getDisplayName());
            // The index is copied into the final position so each listener refers to its own row.
            subCategoryView.setOnClickListener(view -> onSubcategoryClick(listSubCategory, position, category, view));
            subCategoryList.addView(subCategoryView);
        }
    }

    /**
     * Acts only when the subcategory has a deeplink. After a 200 ms delay it logs the click, with
     * a count of 0, and then opens the deeplink. The Handler is created with no arguments and so
     * posts to the calling thread's looper.
     */
    private void onSubcategoryClick(final List listSubCategories, final int position, final Category category, final View view) {
        try {
            if (Utils.isNonNullAndNonEmpty(((Category) listSubCategories.get(position)).getDeeplink())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AnalyticsHelper.logCategorySubCategoryClick(category.getDisplayName(), ((Category) listSubCategories.get(position)).getDisplayName(), 0,
                                    ((Category) listSubCategories.get(position)).getDeeplink(), CategoryGridActivity.this, "categories_list",
                                    "sub_category_clicked");
                            openDeeplink(((Category) listSubCategories.get(position)).getDeeplink());
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                }, 200L);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /***** INNER CLASSES *****/

    public class CategoryGridHelper {

        /**
         * Cached after the first successful lookup; an empty or null value causes a fresh lookup
         * on the next call.
         */
        private String languageCode;

        public CategoryGridActivity getActivity() {
            return CategoryGridActivity.this;
        }

        /**
         * Returns the activity's list itself, so the adapter sees the filtered list.
         */
        public List<Category> getCategoriesList() {
            return categories;
        }

        public WooplrImageLoader getImageLoader() {
            if (imageLoader == null) {
                imageLoader = WooplrImageLoader.getInstance();
            }
            return imageLoader;
        }

        /**
         * Logs the category click with its subcategory count (0 when there are none). It then
         * opens the sub-category sheet when the list is non-empty, or else opens the category's
         * own deeplink if it has one. A bad position throws and is only logged.
         */
        public void showSubCategory(int position) {
            try {
                AnalyticsHelper.logCategorySubCategoryClick(
                        categories.get(position).getDisplayName()
                        , null
                        , Utils.isListNonNullAndNonEmpty(categories.get(position).getSubCategories()) ? categories.get(position).getSubCategories().size() : 0
                        , categories.get(position).getDeeplink()
                        , CategoryGridActivity.this, "categories_list", "category_clicked");
                if (Utils.isListNonNullAndNonEmpty(categories.get(position).getSubCategories())) {
                    showSubcategoryDialog(categories.get(position));
                } else {
                    if (Utils.isNonNullAndNonEmpty(categories.get(position).getDeeplink())) {
                        openDeeplink(categories.get(position).getDeeplink());
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        public String getPrefLanguageCode() {
            if (!Utils.isNonNullAndNonEmpty(languageCode)) {
                languageCode = Utils.getPreferredLanguageCode(CategoryGridActivity.this, true);
            }
            return languageCode;
        }
    }

    // Spreads the leftover width of each grid row as horizontal gaps between columns
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels between neighbouring columns and between rows.
         */
        private int spacing;
        /**
         * Carries state between calls: a middle column takes the left inset spacing - padding only
         * when the call just before it was for a first-column item.
         */
        private boolean firstColumn = false;
        private int spanCount;

        public SpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        /**
         * Each column is narrowed so every row fits spanCount items with spacing between them.
         * With width 1000, spacing 5 and spanCount 4: itemWidth is (1000 - 15) / 4 = 246 and
         * padding is 250 - 246 = 4. Positions 0 to 3 then get left/right insets of 0/4, 1/2, 2/1
         * and 4/0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int width = parent.getWidth();
            final int itemWidth = (int) ((width - (spacing * (float) (spanCount - 1))) / spanCount);
            final int padding = width / spanCount - itemWidth;

            // The adapter position decides the row and the column, whatever order the views are
            // laid out in.
            int itemPos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // The first row gets no top gap; every later row gets spacing above it.
            if (itemPos < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
            int itemInRow = itemPos % spanCount;
            if (itemInRow == 0) {
                outRect.left = 0;
                outRect.right = padding;
                firstColumn = true;
            } else if ((itemPos + 1) % spanCount == 0) {
                firstColumn = false;
                outRect.right = 0;
                outRect.left = padding;
            } else if (firstColumn) {
                firstColumn = false;
                outRect.left = spacing - padding;
                // Position 2 of a 3-item row, the last column of which is handled above, shares
                // this test.
                if ((itemPos + 2) % spanCount == 0) {
                    outRect.right = spacing - padding;
                } else {
                    outRect.right = spacing / 2;
                }
            } else {
                if ((itemPos + 2) % spanCount == 0) {
                    firstColumn = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - padding;
                } else {
                    firstColumn = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
            // Rows are separated only by the top inset, so no bottom inset is needed.
            outRect.bottom = 0;
        }

    }

}
