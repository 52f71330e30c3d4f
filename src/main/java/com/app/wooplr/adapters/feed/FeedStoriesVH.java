/*
 * Shows the horizontal row of stories in the feed, with an optional HTML section title taken from
 * the feed helper. Each call to setUpStories builds a new adapter whose single click listener maps
 * the tapped row's tag back to a story and decides where to go. Collection and product stories are
 * recorded and saved as visited before opening their screens. Browse, add-look and URL stories
 * open search, the look-posting web page, or a target screen that falls back to a web view. Every
 * failure is logged and swallowed.
 */
package com.app.wooplr.adapters.feed;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.SearchActivityV2;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class FeedStoriesVH extends FeedBaseVH {

    private RecyclerView storiesRecycler;
    private FeedStoriesListAdapter2 storiesAdapter;
    private WooplrTextView titleView;

    public FeedStoriesVH(final FeedFragment.FeedHelper feedHelper, View view, RecyclerView.RecycledViewPool pool) {
        super(feedHelper, view);
        titleView = (WooplrTextView) view.findViewById(R.id.tvTitle);
        storiesRecycler = (RecyclerView) view.findViewById(R.id.rvStories);
        // The pool is passed in by the caller, so rows can be reused across stories rows that
        // share it.
        storiesRecycler.setRecycledViewPool(pool);
        storiesRecycler.setLayoutManager(new LinearLayoutManager(feedHelper.getActivity(), RecyclerView.HORIZONTAL, false));
        // Every item gets a 6dp left gap and nothing on the other sides, so the first story is
        // indented by 6dp and the last one has no trailing gap.
        final int spacing = Utils.convertdpToPixels(6, feedHelper.getActivity());
        storiesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = spacing;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            }
        });
    }

    @Override
    public void setUpStories(List<FeedItemStory> feedItemStories, int position) {
        super.setUpStories(feedItemStories, position);
        try{
            String storiesTitle = feedHelper.getStoriesSectionTitle();
            if(Utils.isNonNullAndNonEmpty(storiesTitle)){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(Html.fromHtml(storiesTitle));
            }else{
                titleView.setVisibility(View.GONE);
            }
            // A new adapter is made on every bind, and the listener refers to it, so
            // notifyItemChanged always acts on the adapter currently attached.
            storiesAdapter = new FeedStoriesListAdapter2(feedItemStories, feedHelper, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The tag is the position stored during binding; it indexes
                        // feedItemStories, the holder's inherited field, rather than the list
                        // given to the adapter.
                        int pos = (int)view.getTag();
                        FeedItemStory story = FeedStoriesVH.this.feedItemStories.get(pos);
                        AnalyticsHelper.logEntityTappedEvent(feedHelper.getActivity(), "story", story.getTitle(), feedHelper.getOrigin());
                        // Checks run in a fixed order: collection id, product id, BROWSE type,
                        // ADD_LOOK type, then URL, and only the first match acts.
                        if(Utils.isNonNullAndNonEmpty(story.getCollectionId())) {
                            // The id is added and saved before the activity starts, so it is kept
                            // even if this screen goes away, and the row is asked to rebind.
                            feedHelper.getVisitedStoryIdsList().add(story.getId());
                            feedHelper.saveVisitedStoryIdsList();
                            storiesAdapter.notifyItemChanged(pos);
                            Intent intent = new Intent(feedHelper.getActivity(), CollectionDetailActivity.class);
                            intent.putExtra("collectionId", story.getCollectionId());
                            intent.putExtra("origin","story");
                            intent.putExtra("card_id",story.getId());
                            feedHelper.getActivity().startActivity(intent);
                        }else if(Utils.isNonNullAndNonEmpty(story.getProductId())){
                            feedHelper.getVisitedStoryIdsList().add(story.getId());
                            feedHelper.saveVisitedStoryIdsList();
                            storiesAdapter.notifyItemChanged(pos);
                            Intent intent = ProductUtils.getProductIntent(story.getProductId(), feedHelper.getActivity(), "story", null , story.getId());
                            feedHelper.getActivity().startActivity(intent);
                        }else if(story.getType().equalsIgnoreCase("BROWSE")){
                            Intent intent = new Intent(feedHelper.getActivity(), SearchActivityV2.class);
                            intent.putExtra("fromSearchBar", false);
                            intent.putExtra("origin","story");
                            feedHelper.getActivity().startActivity(intent);
                        }else if(story.getType().equalsIgnoreCase("ADD_LOOK")){
                            String url = WooplrUrls.LOOK_POST_WEB.getUrl();
                            String title = feedHelper.getActivity().getString(R.string.lbl_post_a_look);
                            String origin = "story";
                            Utils.handleWebUrlLoading2(url,title,origin,feedHelper.getActivity());
                        }else if(Utils.isNonNullAndNonEmpty(story.getUrl())){
                            Intent targetScreenIntent = Utils.getTargetScreenIntent(story.getUrl(),feedHelper.getActivity(),feedHelper.getActivity().getOAuthString(),"story",false);
                            // When the URL does not map to an in-app screen, it is opened as a web
                            // page titled with the story title.
                            if(targetScreenIntent!=null){
                                feedHelper.getActivity().startActivity(targetScreenIntent);
                            }else{
                                Utils.handleWebUrlLoading2(story.getUrl(),story.getTitle(),"story",feedHelper.getActivity());
                            }
                        }
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            });
            storiesRecycler.setAdapter(storiesAdapter);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }
}
