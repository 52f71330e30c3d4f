/*
 * Shows a single YouTube video in an embedded player, with a close button and a screen-view
 * analytics event. onCreate reads the origin, video id and title from the launching intent's
 * extras. Without a usable id the activity finishes without creating a player. Otherwise the
 * player view is bound to the activity lifecycle, configured, and initialized so that once ready
 * it cues the video paused at its start. Setup failures are logged and swallowed, and the
 * analytics event is sent afterwards in a separate try, so it still fires when setup failed or
 * finish() was called.
 */
package com.app.wooplr.activities;

import android.os.Bundle;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

public class YoutubeVideoActivity extends WooplrBaseActivity {
    /**
     * Extra keys read from the launching intent; the origin key is the literal "origin" rather
     * than a constant.
     */
    public static final String YOUTUBE_VIDEO_ID = "youtube_video_id";
    public static final String TITLE = "title";
    public static final int REQUEST_CODE = 30;
    private String origin;
    private YouTubePlayerView youTubePlayerView;
    private String videoId;
    private String videoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_youtube);
        // Reading extras and setting up the player share one try, so an exception at any step
        // skips the rest of the setup but leaves the activity open.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin")) {
                    origin = getIntent().getStringExtra("origin");
                }
                if (getIntent().hasExtra(YOUTUBE_VIDEO_ID)) {
                    videoId = getIntent().getStringExtra(YOUTUBE_VIDEO_ID);
                }
                if (getIntent().hasExtra(TITLE)) {
                    videoTitle = getIntent().getStringExtra(TITLE);
                }
            }

            findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view and 1000 are passed to the base activity's
                    // disableViewTemporary before leaving through the normal back handling.
                    disableViewTemporary(v, 1000);
                    onBackPressed();
                }
            });
            // A null or empty video id finishes the activity. The title is optional and is only
            // shown when non-empty.
            if (Utils.isNonNullAndNonEmpty(videoId)) {
                youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
                if (Utils.isNonNullAndNonEmpty(videoTitle)) {
                    youTubePlayerView.getPlayerUIController().setVideoTitle(videoTitle);
                    youTubePlayerView.getPlayerUIController().showVideoTitle(true);
                }
                // Registering the view as a lifecycle observer lets the player library react to
                // this activity's lifecycle events.
                getLifecycle().addObserver(youTubePlayerView);
                // Hides the library's YouTube button and its built-in fullscreen toggle before the
                // player is initialized.
                youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
                youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
                youTubePlayerView.initialize(new YouTubePlayerInitListener() {
                    @Override
                    public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                            @Override
                            public void onReady() {
                                // cueVideo loads the video at 0 seconds without starting it, and
                                // the pause call keeps it stopped until the user presses play.
                                youTubePlayer.cueVideo(videoId, 0);
                                youTubePlayer.pause();
                                WooplrLogger.d("Video on Ready");
                            }

                            @Override
                            public void onStateChange(int state) {
                                super.onStateChange(state);
                                // State 1 is the playing state in the YouTube player API; it is
                                // only logged here.
                                if (state == 1) {
                                    WooplrLogger.d("Video playing");
                                }
                            }
                        });
                        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                            @Override
                            public void onYouTubePlayerEnterFullScreen() {

                            }

                            @Override
                            public void onYouTubePlayerExitFullScreen() {

                            }
                        });
                    }

                }, true);
            } else {
                finish();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            // Runs in its own try so a failure in player setup cannot suppress this event; origin
            // is null when the extra was absent.
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("youtube_video")
                    .withOrigin(origin).
                    sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Hides the status and navigation bars in immersive sticky mode, so bars swiped into view hide
     * again on their own. The layout flags let content draw in the area the bars occupied.
     */
    public void enterFullScreen() {
        applyFullScreenUi(getWindow().getDecorView());
    }


    public void exitFullScreen() {
        applyNormalUi(getWindow().getDecorView());
    }

    private void applyFullScreenUi(View decorView) {
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void applyNormalUi(View decorView) {
        // Replacing the whole flag set with only LAYOUT_STABLE clears every hide and immersive
        // flag that applyFullScreenUi set.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
