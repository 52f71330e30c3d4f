/*
 * Binds stories into rounded icons by loading each image through a Fresco controller built for
 * that row. Only the image is set here; the row's position goes into the root view's tag for the
 * shared click listener passed in by the caller. The image comes from the first collection image
 * for collection stories, or from the story photo otherwise.
 */
package com.app.wooplr.adapters.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.List;

public class FeedStoriesListAdapter2 extends RecyclerView.Adapter<FeedStoriesListAdapter2.StoryViewHolder2>{

    private List<FeedItemStory> stories;
    private View.OnClickListener itemClickListener;
    private FeedFragment.FeedHelper feedHelper;

    public FeedStoriesListAdapter2(List<FeedItemStory> stories, FeedFragment.FeedHelper feedHelper, View.OnClickListener itemClickListener){
        this.stories = stories;
        this.itemClickListener = itemClickListener;
        this.feedHelper = feedHelper;
    }

    @Override
    public StoryViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_stories_list_adapter_2, parent, false);
        StoryViewHolder2 holder = new StoryViewHolder2(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(StoryViewHolder2 holder, int position) {
        try{
            FeedItemStory story = stories.get(position);
            // The click handler supplied by the caller reads this tag as the story index.
            holder.root.setTag(position);
            String url = null;
            // As in the other stories adapter, a collection id wins over a photo, but here the
            // first collection image is always used.
            if(Utils.isNonNullAndNonEmpty(story.getCollectionId())){
                if(Utils.isArrayNonNullAndNonEmpty(story.getCollectionDetail())){
                    url = Utils.getTransformedImageUrl(ImageSize.SEMI_LARGE_2, story.getCollectionDetail()[0], feedHelper.getActivity());
                }
            }else if(story.getPhoto() != null && Utils.isNonNullAndNonEmpty(story.getPhoto().getSource())) {
                 url = Utils.getTransformedImageUrl(ImageSize.SEMI_LARGE_2, story.getPhoto().getSource(), feedHelper.getActivity());
            }
            if(Utils.isNonNullAndNonEmpty(url)){
                // A controller is used instead of the image loader so that auto-play can be turned
                // on and animated images play by themselves.
                AbstractDraweeController mDraweeController =  Fresco.newDraweeControllerBuilder()
                        .setUri(url)
                        .setAutoPlayAnimations(true)
                        .build();
                // When no URL was found, this step is skipped and the view keeps whatever
                // controller it already had.
                holder.storyIcon.setController(mDraweeController);
            }

        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    class StoryViewHolder2 extends RecyclerView.ViewHolder{

        private RoundedWooplrImageView storyIcon;
        private WooplrTextView storyName;
        private RelativeLayout root;

        public StoryViewHolder2(View itemView) {
            super(itemView);
            storyName = (WooplrTextView) itemView.findViewById(R.id.tvStoryName);
            root = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
            storyIcon = (RoundedWooplrImageView) itemView.findViewById(R.id.ivStoryIconRounded);
            root.setOnClickListener(itemClickListener);
        }
    }
}
