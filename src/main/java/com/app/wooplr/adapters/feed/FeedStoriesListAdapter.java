/*
 * Binds a list of stories into circular icons with titles, tagging each row with its position so
 * the shared click listener can tell which story was tapped. Collection stories show one of their
 * collection images in a rounded icon, framed by a visited or active background based on the
 * helper's visited-story list. Photo stories show their photo in the plain icon instead. A counter
 * kept across all binds picks which collection image to show, so the choice depends on bind order
 * and not only on position.
 */
package com.app.wooplr.adapters.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.RoundedWooplrImageView;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

public class FeedStoriesListAdapter extends RecyclerView.Adapter<FeedStoriesListAdapter.StoryViewHolder>{

    private List<FeedItemStory> stories;
    private View.OnClickListener itemClickListener;
    private FeedFragment.FeedHelper feedHelper;
    /**
     * Advances once per bind call, from 0 to 10, then returns to 0; it is shared by all rows
     * rather than stored per story.
     */
    private int collectionIndex = 0;

    public FeedStoriesListAdapter(List<FeedItemStory> stories, FeedFragment.FeedHelper feedHelper, View.OnClickListener itemClickListener){
        this.stories = stories;
        this.itemClickListener = itemClickListener;
        this.feedHelper = feedHelper;
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_stories_list_adapter, parent, false);
        StoryViewHolder holder = new StoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, int position) {
        try{
            FeedItemStory story = stories.get(position);
            // The click listener set in the holder reads this tag to find the tapped story.
            holder.root.setTag(position);
            holder.storyName.setText(story.getTitle());
            // A collection id takes precedence over a photo; a story with neither only gets its
            // title set, and both icons keep their previous visibility.
            if(Utils.isNonNullAndNonEmpty(story.getCollectionId())){
                if(Utils.isArrayNonNullAndNonEmpty(story.getCollectionDetail())){
                    // The counter is reduced modulo the image count to stay in range: with
                    // collectionIndex 7 and three images, image 7 % 3 = 1 is shown.
                    String url = Utils.getTransformedImageUrl(ImageSize.SMALL, story.getCollectionDetail()[collectionIndex%story.getCollectionDetail().length], feedHelper.getActivity());
                    feedHelper.getImageLoader().displayImage(url, holder.roundedStoryIcon);
                }
                // The frame background marks whether this story id is already in the helper's
                // visited list, so rebinding after a tap changes its look.
                if(feedHelper.getVisitedStoryIdsList().contains(story.getId())){
                    holder.storyIconFrame.setBackgroundResource(R.drawable.bg_circle_stories_gradient_visited);
                }else{
                    holder.storyIconFrame.setBackgroundResource(R.drawable.bg_circle_stories_gradient_active);
                }
                // The plain icon is hidden with INVISIBLE, not GONE, so both icons keep their
                // space in the layout while only one is seen.
                holder.storyIcon.setVisibility(View.INVISIBLE);
                holder.roundedStoryIcon.setVisibility(View.VISIBLE);
            }else if(story.getPhoto() != null && Utils.isNonNullAndNonEmpty(story.getPhoto().getSource())) {
                String url = Utils.getTransformedImageUrl(ImageSize.BETWEEN, story.getPhoto().getSource(), feedHelper.getActivity());
                feedHelper.getImageLoader().displayImage(url, holder.storyIcon);
                holder.storyIcon.setVisibility(View.VISIBLE);
                holder.roundedStoryIcon.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        // Runs after the try block, so the counter advances even when binding throws.
        collectionIndex++;
        if(collectionIndex>10){
            collectionIndex = 0;
        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    class StoryViewHolder extends RecyclerView.ViewHolder{

        private WooplrImageView storyIcon;
        private RoundedWooplrImageView roundedStoryIcon;
        private WooplrTextView storyName;
        private RelativeLayout root;
        private FrameLayout storyIconFrame;

        public StoryViewHolder(View itemView) {
            super(itemView);
            storyIcon = (WooplrImageView) itemView.findViewById(R.id.ivStoryIcon);
            storyIcon.setScaleTypeForCollection(ScalingUtils.ScaleType.CENTER_CROP);
            storyName = (WooplrTextView) itemView.findViewById(R.id.tvStoryName);
            root = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
            roundedStoryIcon = (RoundedWooplrImageView) itemView.findViewById(R.id.ivStoryIconRounded);
            storyIconFrame = (FrameLayout)itemView.findViewById(R.id.flStoryIcon);
            // One listener is shared by every row; it tells rows apart through the position tag
            // set during binding.
            root.setOnClickListener(itemClickListener);
        }
    }
}
