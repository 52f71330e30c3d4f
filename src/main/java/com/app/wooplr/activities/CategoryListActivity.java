/*
 * Shows an expandable list of categories, with an optional horizontal strip of tags above it, all
 * read from header data parsed locally by DynamicHeadersUtil. onCreate loads that data and prunes
 * every entry that has nothing to open. It then builds the list through CategoriesListAdapter,
 * which reaches the live category list and a shared image loader via the inner helper. Every
 * group, child and tag tap is routed to openDeeplink. openDeeplink turns a deeplink into an in-app
 * screen intent and falls back to web loading when no screen matches.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.CategoriesListAdapter;
import com.app.wooplr.adapters.TagsListAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.headers.CategoriesJAXB;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.models.headers.Tag;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CategoryListActivity extends WooplrBaseActivity {
    /**
     * Same list object that categoriesData holds, after filterCategories has pruned it in place;
     * group and child positions from the list view index straight into it.
     */
    private List<Category> categories;
    private List<Tag> tags;
    private CategoriesListAdapter categoriesAdapter;
    private TagsListAdapter tagsAdapter;
    private ExpandableListView expandableList;
    private WooplrImageLoader imageLoader;
    private CategoriesJAXB categoriesData;
    private String origin;
    private View tagsHeaderView;
    private CategoryListHelper helper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_category_list);
            // When no "origin" extra is passed, origin stays null and is handed to analytics as
            // null.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }

            try {
                categoriesData = DynamicHeadersUtil.getInstance(this).getTagsAndCategoriesHeadersFromJSON();
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            // A parse exception is only logged, so it also lands here; returning inside the try
            // leaves onCreate entirely, which also skips the screen-view event at the end.
            if (categoriesData == null) {
                finish();
                return;
            }

            findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            helper = new CategoryListHelper();

            // Null or empty category data falls back to an empty list so the adapter and click
            // handlers never see a null list.
            if (Utils.isListNonNullAndNonEmpty(categoriesData.getCategories())) {
                categories = categoriesData.getCategories();
                filterCategories();
            } else {
                categories = new ArrayList<Category>();
            }

            if (categoriesData.getTagsJAXB() != null && Utils.isListNonNullAndNonEmpty(categoriesData.getTagsJAXB().getTags())) {
                tags = categoriesData.getTagsJAXB().getTags();
                filterTags();
            } else {
                tags = new ArrayList<Tag>();
            }

            expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
            categoriesAdapter = new CategoriesListAdapter(helper);
            expandableList.setAdapter(categoriesAdapter);
            // Returning true consumes the tap, so a group without subcategories opens its own
            // deeplink and never expands; returning false lets the list expand or collapse groups
            // that have children.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    try {
                        WooplrLogger.e("Group clicked " + groupPosition);
                        if (!Utils.isListNonNullAndNonEmpty(categories.get(groupPosition).getSubCategories())) {
                            if (Utils.isNonNullAndNonEmpty(categories.get(groupPosition).getDeeplink()))
                                openDeeplink(categories.get(groupPosition).getDeeplink());
                            return true;
                        }
                    }
                    catch (Exception e) {
                        WooplrLogger.d(e);
                        return true;
                    }
                    return false;
                }
            });
            expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    try {
                        WooplrLogger.e("Child clicked " + groupPosition + ", " + childPosition);
                        // Always consumes the tap; filterCategories has already dropped
                        // subcategories without a deeplink, so this check is a second guard.
                        if (Utils.isNonNullAndNonEmpty(categories.get(groupPosition).getSubCategories().get(childPosition).getDeeplink()))
                            openDeeplink(categories.get(groupPosition).getSubCategories().get(childPosition).getDeeplink());
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    return true;
                }
            });

            //////------------Tags Header//////
            if (Utils.isListNonNullAndNonEmpty(tags)) {
                tagsHeaderView = getLayoutInflater().inflate(R.layout.header_tags_list_horizontal, null);
                RecyclerView rvTags = (RecyclerView) tagsHeaderView.findViewById(R.id.rvTags);
                rvTags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                // 9 dp goes on the left, top and bottom of each tag and nothing on the right, so
                // neighbouring tags sit 9 dp apart and the first is inset 9 dp from the start
                // edge.
                final int itemSpacing = Utils.convertdpToPixels(9, this);
                rvTags.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = itemSpacing;
                        outRect.top = itemSpacing;
                        outRect.bottom = itemSpacing;
                        outRect.right = 0;
                    }
                });

                tagsAdapter = new TagsListAdapter(this, tags, categoriesData.getTagsJAXB().getType(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Disabling the tapped view for 1500 ms keeps a quick double tap from
                            // opening the same target twice.
                            disableViewTemporary(v, 1500);
                            // The adapter is expected to store each row's Tag as the view's tag; a
                            // null tag simply does nothing.
                            Tag tag = (Tag)v.getTag();
                            if (tag != null && Utils.isNonNullAndNonEmpty(tag.getDeeplink())) {
                                openDeeplink(tag.getDeeplink());
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                });
                rvTags.setAdapter(tagsAdapter);
                expandableList.addHeaderView(tagsHeaderView);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // Runs even if building the list failed, because the outer catch only logs.
        try {
            Global.getInstance().getAnalyticsHelper().init().
                    withScreenName("categories_list").
                    withOrigin(origin).
                    sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Rules: a null category is removed; a category with subcategories is kept, but its null or
     * link-less subcategories are removed; a category without subcategories is kept only if it has
     * a deeplink. For example, A with subs [B without a link, C with one] keeps only [C], and D
     * with no subs and no link is dropped. A parent whose subcategories are all dropped stays in
     * the list with an empty list, and its group tap then uses its own deeplink.
     */
    private void filterCategories() {
        try {
            ListIterator<Category> iterator = categories.listIterator();
            while (iterator.hasNext()) {
                Category category = iterator.next();
                try {
                    if (category == null) {
                        iterator.remove();
                    } else if (Utils.isListNonNullAndNonEmpty(category.getSubCategories())) {
                        ListIterator<Category> subCategoryIterator = category.getSubCategories().listIterator();

                        while (subCategoryIterator.hasNext()) {
                            Category subCategory = subCategoryIterator.next();
                            try {
                                if (subCategory == null || !Utils.isNonNullAndNonEmpty(subCategory.getDeeplink())) {
                                    subCategoryIterator.remove();
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    } else {
                        if (!Utils.isNonNullAndNonEmpty(category.getDeeplink()))
                            iterator.remove();
                    }
                } catch (Exception e) {
                    // Catching per item means one malformed entry is logged and skipped rather
                    // than stopping the loop.
                    WooplrLogger.d(e);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Keeps only non-null tags that have a non-empty deeplink, so every tag shown in the strip can
     * be opened.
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

    private void openDeeplink(String deeplink) {
        try {
            WooplrLogger.e("open deeplink = " + deeplink);
            // A null intent means no in-app screen matches the link; "categories_list" is passed
            // as the source screen name.
            Intent intent = Utils.getTargetScreenIntent(deeplink, this, getOAuthString(), "categories_list", false);
            if (intent != null) {
                startActivity(intent);
            } else {
                Utils.handleWebUrlLoading2(deeplink, null, "categories_list", this);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Invalidating on each resume makes the list rebuild its rows from the current
            // category list.
            categoriesAdapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Lets the adapter reach the activity and the same category list reference, so the pruning
     * done in onCreate is what it displays. It also hands out a single image loader that is
     * created on first request and reused afterwards.
     */
    public class CategoryListHelper {
        public CategoryListActivity getActivity() {
            return CategoryListActivity.this;
        }

        public List<Category> getCategoriesList() {
            return categories;
        }

        public WooplrImageLoader getImageLoader() {
            if (imageLoader == null) {
                imageLoader = WooplrImageLoader.getInstance();
            }
            return imageLoader;
        }
    }
}
