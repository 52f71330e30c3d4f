/*
 * Plays one YouTube video in a popup screen. The video comes from the "youtube_video_id" extra,
 * with an optional title, share data and a swipe-down gesture to close. onCreate reads the extras,
 * wires the close and share buttons, and initializes the player with a custom controls layout;
 * when the player reports ready, it cues and plays the video. The player reference kept from
 * initialization lets onPause and onResume pause and restart playback. With no video id the screen
 * finishes at once, and a downward fling caught by SwipeDismissListener acts like pressing back.
 */
package com.app.wooplr.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.models.Product;
import com.app.wooplr.utils.CustomPlayerUIController;
import com.app.wooplr.utils.LocaleHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

@SuppressWarnings("ALL")
public class PopupVideoActivity extends AppCompatActivity {

    private YouTubePlayerView playerView;
    private ImageView closeButton;
    private WooplrTextView shareButton;
    private String videoId;
    private String title;
    /**
     * This comes from the intent and is 0 when absent; it is passed unchanged to the share screen.
     */
    private int action;
    private String origin;
    private String sourceScreen;
    private String resellerCollId;
    /**
     * This is parsed from the "share_type_object" JSON extra and stays null when that extra is
     * missing or empty.
     */
    private Product product;
    /**
     * This is set only in onInitSuccess, so it is null until the player is ready, which is why
     * onPause and onResume check it.
     */
    private YouTubePlayer youTubePlayer;

    private GestureDetectorCompat gestureDetector = null;
    /**
     * These are the vertical fling limits, in the pixel coordinates that MotionEvent reports; they
     * are static and shared by every instance.
     */
    private static int minSwipeDistance = 150;
    private static int maxSwipeDistance = 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_video);

        try {
            if (getIntent() != null && getIntent().getExtras() != null) {

                if (getIntent().hasExtra("origin")) {
                    this.origin = getIntent().getStringExtra("origin");
                }
                if (getIntent().hasExtra("youtube_video_id")) {
                    this.videoId = getIntent().getStringExtra("youtube_video_id");
                }
                if (getIntent().hasExtra("title")) {
                    title = getIntent().getStringExtra("title");
                }
                if (getIntent().hasExtra("action")) {
                    action = getIntent().getIntExtra("action", 0);
                }
                if (getIntent().hasExtra("source_screen")) {
                    sourceScreen = getIntent().getStringExtra("source_screen");
                }
                if (getIntent().hasExtra("reseller_coll_id")) {
                    resellerCollId = getIntent().getStringExtra("reseller_coll_id");
                }
                if (getIntent().hasExtra("share_type_object")) {
                    String objectJson = getIntent().getStringExtra("share_type_object");

                    if(Utils.isNonNullAndNonEmpty(objectJson)) {

                        product = WooplrJSONParser.getInstance().fromJSON(objectJson, Product.class);
                    }
                }
            }

            playerView = findViewById(R.id.ypPopupvideo);
            closeButton = findViewById(R.id.ivCloseVideo);
            shareButton = findViewById(R.id.tvOpenShareVideo);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When origin is "share" in any letter case, this screen was opened from
                        // sharing. The button then goes back instead of opening another share
                        // screen; the two branches pass 500 and 1500 to disableViewTemporary.
                        if(Utils.isNonNullAndNonEmpty(origin) && origin.equalsIgnoreCase("share")){
                            Utils.disableViewTemporary(view, 500);
                            onBackPressed();
                        }else {
                            Utils.disableViewTemporary(view, 1500);
                            Utils.openShareV2Activity(PopupVideoActivity.this, "popup_video"
                                    , action, null, product,
                                    sourceScreen, null, null, null, 1, resellerCollId, true);
                        }
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // A missing or empty video id ends the activity in the else branch instead of showing
            // an empty player.
            if(Utils.isNonNullAndNonEmpty(videoId)) {

                if (Utils.isNonNullAndNonEmpty(title)) {
                    // The title is set on the default controller but kept hidden, and the custom
                    // controller below hides it as well.
                    playerView.getPlayerUIController().setVideoTitle(title);
                    playerView.getPlayerUIController().showVideoTitle(false);
                }

                // The player view is registered as a lifecycle observer, so it follows this
                // activity's lifecycle.
                getLifecycle().addObserver(playerView);

                playerView.getPlayerUIController().showYouTubeButton(false);
                playerView.getPlayerUIController().showFullscreenButton(true);

                // The custom layout is inflated before initialize because the controller built in
                // onInitSuccess binds to this view.
                View customUiView = playerView.inflateCustomPlayerUI(R.layout.layout_custom_video_player);
                playerView.initialize(new YouTubePlayerInitListener() {
                    @Override
                    public void onInitSuccess(final YouTubePlayer player) {
                        try {
                            final CustomPlayerUIController customPlayerUiController = new CustomPlayerUIController(customUiView,
                                    PopupVideoActivity.this, playerView, player, videoId);

                            // The visibility changes go through runOnUiThread, so they run on the
                            // main thread whichever thread delivers onInitSuccess.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customPlayerUiController.showYouTubeButton(false);
                                    customPlayerUiController.showVideoTitle(false);
                                    customPlayerUiController.showFullscreenButton(true);
                                }
                            });

                            youTubePlayer = player;
                            player.addListener(customPlayerUiController);
                            playerView.setShare(true);

                            playerView.addFullScreenListener(customPlayerUiController);

                            player.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    try {
                                        // Cueing at 0 and then calling play starts the video from
                                        // the beginning as soon as the player reports ready.
                                        player.cueVideo(videoId, 0);
                                        player.play();

                                    } catch (Exception e) {
                                        WooplrLogger.d(e);
                                    }
                                    WooplrLogger.d("Video on Ready");
                                }

                                @Override
                                public void onStateChange(int state) {
                                    super.onStateChange(state);
                                }
                            });
                        } catch (Exception e) {
                            System.out.println(e.getLocalizedMessage());
                        }
                    }
                }, true);

            }else{
                finish();
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }

        // This runs whatever happened above, so the event is sent even after finish() for a
        // missing video id.
        try {
            Global.getInstance().getAnalyticsHelper()
                    .init()
                    .withScreenName("popup_video")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // onTouchEvent passes every touch to this detector, so it has to exist before the first
        // touch arrives.
        gestureDetector = new GestureDetectorCompat(this, new SwipeDismissListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every touch, including ACTION_DOWN, so the detector gets the
        // whole gesture it needs to report a fling.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Playback pauses when the screen leaves the foreground and resumes on return; any
            // exception from the player is ignored.
            if(youTubePlayer != null) {
                youTubePlayer.pause();
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(youTubePlayer != null) {
                youTubePlayer.play();
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the activity uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private class SwipeDismissListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // distance is the start Y minus the end Y, so it is zero or negative when the finger
            // moved down. For example, going from y 200 to y 500 gives -300, which lies within
            // 150..1000, so the screen closes; a 100-pixel drop or any upward fling does nothing.
            float distance = e1.getY() - e2.getY();
            float absDistance = Math.abs(distance);

            if((absDistance >= minSwipeDistance) && (absDistance <= maxSwipeDistance)
                    && (distance <= 0)) {

                onBackPressed();
            }

            // This returns true for every fling, whether or not it closed the screen.
            return true;
        }
    }
}
