/*
 * Drives a custom control overlay for a YouTube player view. It finds its controls in a supplied
 * layout and sends taps either to the player or to optional listeners that override the defaults,
 * and it updates itself from the player's callbacks. State callbacks set `playing`, swap the
 * play/pause icon, show or hide the progress and action buttons, and enable auto-hide. Once
 * auto-hide is on, a main-thread Handler fades the controls out three seconds after they appear
 * during playback. Time callbacks drive the seek bar and time labels, and a pending-seek value
 * holds back stale updates until the player reaches the second the user chose.
 */
package com.app.wooplr.utils;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.wooplr.R;
import com.app.wooplr.adapters.share.ShareTabVH;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;
import com.pierfrancescosoffritti.youtubeplayer.ui.menu.YouTubePlayerMenu;
import com.pierfrancescosoffritti.youtubeplayer.ui.menu.defaultMenu.DefaultYouTubePlayerMenu;

import java.util.HashSet;
import java.util.Set;

/**
 * The constructor does not register this object with the player or the view, so the caller must do
 * that for state, time and fullscreen callbacks to reach it.
 */
public class CustomPlayerUIController implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        YouTubePlayerFullScreenListener, YouTubePlayerListener, PlayerUIController {

    @NonNull
    private final YouTubePlayer player;
    @NonNull
    private final YouTubePlayerView playerView;

    private LinearLayout extraViews;
    private View controlsRoot;
    private View panel;

    private ImageView playPauseButton;
    private ImageView youtubeButton;
    private ImageView fullscreenButton;
    private ImageView customAction1Button;
    private ImageView customAction2Button;
    private ImageView menuButton;

    private ProgressBar progressBar;

    /**
     * Mirrors the last state handled by handleStateChange: true after state 1, false after 0 or 2,
     * and unchanged for other states. togglePlayback reads it to decide between pause and play.
     */
    private boolean playing = false;
    /**
     * Holds the last alpha fadePanel applied (false for 0), so a tap on the panel knows whether to
     * fade the controls in or out.
     */
    private boolean controlsVisible = true;
    /**
     * Stays false until onStateChange receives state 1, 2 or 5, and states 3 and -1 clear it
     * again. While it is false, fadePanel returns at once, so panel taps and the hide timer change
     * nothing.
     */
    private boolean autoHideEnabled = false;
    /**
     * Set by showUI; while it is false, fadePanel also does nothing.
     */
    private boolean uiVisible = true;
    /**
     * These flags record what the caller asked for, so that onStateChange restores only those
     * buttons after it has hidden them.
     */
    private boolean playPauseVisible = true;
    /**
     * Has no view of its own; it only decides whether onVideoLoadedFraction draws the loaded part
     * as the seek bar's secondary progress.
     */
    private boolean bufferingVisible = true;
    private boolean customAction1Visible = false;
    private boolean customAction2Visible = false;

    private TextView titleView;
    private TextView currentTimeView;
    private TextView durationView;
    private TextView liveIndicatorView;
    private SeekBar seekBar;

    /**
     * Bound to the main looper, so hideRunnable touches views on the UI thread whichever thread
     * schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so handler.removeCallbacks(hideRunnable) cancels any pending
     * auto-hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadePanel(0);
        }
    };

    /**
     * True while the user drags the seek bar. onCurrentSecond ignores player updates during the
     * drag so the thumb is not pulled away from the finger.
     */
    private boolean seeking = false;
    private int pendingSeekTime = -1; // Second requested by the user while playing, -1 if none.

    @NonNull
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners;

    /**
     * Starts as a DefaultYouTubePlayerMenu and can be replaced through setMenu. The menu button
     * shows it only when no menuClickListener is set.
     */
    @NonNull
    private YouTubePlayerMenu menu;
    @Nullable
    private View.OnClickListener fullscreenClickListener;
    @Nullable
    private View.OnClickListener menuClickListener;
    private Activity activity;
    private ShareTabVH viewHolder;
    private String videoId;

    public CustomPlayerUIController(View customPlayerUi,
                                    Activity activity,
                                    @NonNull YouTubePlayerView youTubePlayerView,
                                    @NonNull YouTubePlayer youTubePlayer,
                                    String videoId) {

        this.playerView = youTubePlayerView;
        this.player = youTubePlayer;
        this.activity = activity;

        // Must run before anything else touches the views. The layout must contain the seek bar,
        // panel, play/pause, menu and fullscreen ids, because initViews calls methods on those
        // views right away.
        initViews(customPlayerUi);
        this.fullScreenListeners = new HashSet<>();
        menu = new DefaultYouTubePlayerMenu(youTubePlayerView.getContext());

        this.videoId = videoId;
    }

    private void initViews(View layout) {
        panel = layout.findViewById(R.id.panel);
        controlsRoot = layout.findViewById(R.id.controls_root);
        extraViews = layout.findViewById(R.id.extra_views_container);

        titleView = layout.findViewById(R.id.video_title);
        currentTimeView = layout.findViewById(R.id.video_current_time);
        durationView = layout.findViewById(R.id.video_duration);
        liveIndicatorView = layout.findViewById(R.id.live_video_indicator);
        progressBar = layout.findViewById(R.id.progress);

        menuButton = layout.findViewById(R.id.menu_button);
        playPauseButton = layout.findViewById(R.id.play_pause_button);
        youtubeButton = layout.findViewById(R.id.youtube_button);
        fullscreenButton = layout.findViewById(R.id.fullscreen_button);
        customAction1Button = layout.findViewById(R.id.custom_action_left_button);
        customAction2Button = layout.findViewById(R.id.custom_action_right_button);

        seekBar = layout.findViewById(R.id.seek_bar);
        // Only the panel and three buttons are routed through onClick here. The custom action
        // buttons get their listeners in setCustomAction1/2, and the YouTube button gets its
        // listener in onVideoId.
        seekBar.setOnSeekBarChangeListener(this);

        panel.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    @Override
    public void showVideoTitle(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoTitle(@NonNull String title) {
        titleView.setText(title);
    }

    @Override
    public void showUI(boolean show) {
        // INVISIBLE rather than GONE keeps the controls' space in the layout.
        controlsRoot.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        uiVisible = show;
    }

    @Override
    public void showPlayPauseButton(boolean show) {
        playPauseButton.setVisibility(show ? View.VISIBLE : View.GONE);
        playPauseVisible = show;
    }

    @Override
    public void enableLiveVideoUI(boolean enable) {
        // The time and seek views become INVISIBLE rather than GONE, so the bottom row keeps its
        // spacing while the live indicator is shown.
        if (enable) {
            durationView.setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            currentTimeView.setVisibility(View.INVISIBLE);
            liveIndicatorView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            currentTimeView.setVisibility(View.VISIBLE);
            liveIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCustomAction1(@NonNull Drawable icon, View.OnClickListener listener) {
        customAction1Button.setImageDrawable(icon);
        customAction1Button.setOnClickListener(listener);
        // The button is visible only when a listener is given, so passing null hides it again.
        showCustomAction1(listener != null);
    }

    @Override
    public void setCustomAction2(@NonNull Drawable icon, View.OnClickListener listener) {
        customAction2Button.setImageDrawable(icon);
        customAction2Button.setOnClickListener(listener);
        showCustomAction2(listener != null);
    }

    @Override
    public void showCustomAction1(boolean show) {
        customAction1Button.setVisibility(show ? View.VISIBLE : View.GONE);
        customAction1Visible = show;
    }

    @Override
    public void showCustomAction2(boolean show) {
        customAction2Button.setVisibility(show ? View.VISIBLE : View.GONE);
        customAction2Visible = show;
    }

    @Override
    public void showMenuButton(boolean show) {
        menuButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCustomMenuButtonClickListener(@NonNull View.OnClickListener onClickListener) {
        // Once set, this replaces the default menu popup; onMenuButtonClick no longer calls
        // menu.show.
        this.menuClickListener = onClickListener;
    }

    @Override
    public void showCurrentTime(boolean show) {
        currentTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDuration(boolean show) {
        durationView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSeekBar(boolean show) {
        seekBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showBufferingProgress(boolean show) {
        // Only stores the flag; the change takes effect at the next onVideoLoadedFraction.
        bufferingVisible = show;
    }

    @Override
    public void showYouTubeButton(boolean show) {
        youtubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addView(@NonNull View view) {
        // Index 0 puts each new view before the ones added earlier.
        extraViews.addView(view, 0);
    }

    @Override
    public void removeView(@NonNull View view) {
        extraViews.removeView(view);
    }

    @NonNull
    @Override
    public YouTubePlayerMenu getMenu() {
        return menu;
    }

    @Override
    public void setMenu(@NonNull YouTubePlayerMenu MenuResource) {
        this.menu = MenuResource;
    }

    @Override
    public void showFullscreenButton(boolean show) {
        fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCustomFullScreenButtonClickListener(@NonNull View.OnClickListener onClickListener) {
        this.fullscreenClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Matches by identity against the four views registered in initViews. Any other view that
        // routes a click here is ignored.
        if (view == panel)
            onPanelClick();
        else if (view == playPauseButton)
            togglePlayback();
        else if (view == fullscreenButton)
            onFullscreenButtonClick();
        else if (view == menuButton)
            onMenuButtonClick();
    }

    private void onMenuButtonClick() {
        if (menuClickListener == null)
            menu.show(menuButton);
        else
            menuClickListener.onClick(menuButton);
    }

    private void onFullscreenButtonClick() {
        if (fullscreenClickListener == null)
            playerView.toggleFullScreen();
        else
            fullscreenClickListener.onClick(fullscreenButton);
    }

    /**
     * Depends on `playing`, which changes only when the player reports a new state, so the icon
     * updates later, through onStateChange.
     */
    private void togglePlayback() {
        if (playing)
            player.pause();
        else
            player.play();
    }

    private void updatePlayPauseIcon(boolean showPauseIcon) {
        // true shows the pause drawable, meaning playback is running and a tap would pause it.
        int icon = showPauseIcon ? R.drawable.ic_pause_icon_custom : R.drawable.ic_play_icon_custom;
        playPauseButton.setImageResource(icon);
    }

    private void onPanelClick() {
        // Each tap flips between fully hidden (0) and fully shown (1).
        final float alpha = controlsVisible ? 0 : 1;
        fadePanel(alpha);
    }

    private void fadePanel(final float alpha) {
        if (!autoHideEnabled || !uiVisible)
            return;

        // Updated before the animation starts, so a second tap during the 300 ms fade reverses it.
        controlsVisible = alpha != 0;
        // Fading in during playback starts the three-second auto-hide. Fading out, or fading in
        // while paused, cancels any pending hide.
        if (alpha == 1 && playing)
            scheduleHidePanel();
        else
            handler.removeCallbacks(hideRunnable);

        // Visibility is switched at the edges of the fade: VISIBLE before fading in so the fade
        // can be seen, and GONE after fading out so the hidden controls take no touches.
        controlsRoot.animate().alpha(alpha).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (alpha == 1f)
                    controlsRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (alpha == 0f)
                    controlsRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    private void scheduleHidePanel() {
        // Three seconds after the controls appear, hideRunnable calls fadePanel(0), which still
        // honours the autoHideEnabled and uiVisible guards.
        handler.postDelayed(hideRunnable, 3000);
    }

    /* -------------------------------------------------------------------------------------------------------------------
     *
     * FULL SCREEN LISTENERS
     *
     *----------------------------------------------------------------------------------------------------------------- */
    @Override
    public void onYouTubePlayerEnterFullScreen() {
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_24dp);
        // Any exception from the orientation change is logged instead of propagating out of the
        // fullscreen callback.
        try {
            setFullscreenOrientation(true);
        } catch (Exception e) {
            WooplrLogger.e(e.getMessage());
        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_24dp);
        setFullscreenOrientation(false);
    }

    private void setFullscreenOrientation(boolean setFullScreen) {
        try {
            if (setFullScreen) {
                // Entering fullscreen locks the activity to landscape, and exiting locks it to
                // portrait, not back to the earlier orientation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onApiChange() {

    }

    @Override
    public void onCurrentSecond(float second) {
        // The user's drag takes priority over playback progress.
        if (seeking) return;

        // ignore update until the second requested by the user has been reached.
        if (pendingSeekTime > 0 && !formatTime(second).equals(formatTime(pendingSeekTime)))
            return;

        // Reached only when no seek is pending or the reported second formats like the target. For
        // example, with pendingSeekTime 90, updates are skipped until a second in 90.0–90.99
        // formats as "1:30". A target of 0 is never held pending, because the check needs > 0.
        pendingSeekTime = -1;
        seekBar.setProgress((int) second);
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPlaybackQualityChange(@NonNull String quality) {
    }

    @Override
    public void onPlaybackRateChange(@NonNull String rate) {
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onStateChange(int state) {
        // Any state change drops the pending seek target, so later seconds update the bar at once.
        pendingSeekTime = -1;
        handleStateChange(state);
        // For states 1, 2 and 5, the progress bar is hidden, the requested buttons are restored
        // and auto-hide is enabled. Only state 1 counts as playing here.
        if (state == 1 || state == 2 || state == 5) {
            panel.setBackgroundColor(ContextCompat.getColor(playerView.getContext(), android.R.color.transparent));

            progressBar.setVisibility(View.GONE);
            if (playPauseVisible)
                playPauseButton.setVisibility(View.VISIBLE);
            if (customAction1Visible)
                customAction1Button.setVisibility(View.VISIBLE);
            if (customAction2Visible)
                customAction2Button.setVisibility(View.VISIBLE);

            autoHideEnabled = true;

            boolean isPlaying = state == 1;
            updatePlayPauseIcon(isPlaying);

            if (isPlaying)
                scheduleHidePanel();
            else
                handler.removeCallbacks(hideRunnable);
        } else {
            // For every other state, the play icon is shown and fadePanel(1) brings the controls
            // back. That fade works only if auto-hide is still on from an earlier state, and it
            // runs before states 3 and -1 turn auto-hide off below.
            updatePlayPauseIcon(false);
            fadePanel(1);

            // State 3 keeps the play/pause slot as INVISIBLE and hides both custom actions,
            // whatever their visibility flags say.
            if (state == 3) {
                panel.setBackgroundColor(ContextCompat.getColor(playerView.getContext(), android.R.color.transparent));

                if (playPauseVisible)
                    playPauseButton.setVisibility(View.INVISIBLE);
                customAction1Button.setVisibility(View.GONE);
                customAction2Button.setVisibility(View.GONE);
                autoHideEnabled = false;
            }

            if (state == -1) {
                autoHideEnabled = false;
                progressBar.setVisibility(View.GONE);
                if (playPauseVisible)
                    playPauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleStateChange(int state) {
        switch (state) {
            case -1:
                // State -1 clears the seek bar and duration but leaves `playing` unchanged.
                resetSeekBar();
                break;
            case 0:
                this.playing = false;
                break;
            case 1:
                this.playing = true;
                break;
            case 2:
                this.playing = false;
                break;
        }
        // For states 1, 2 and 5, onStateChange later calls updatePlayPauseIcon(isPlaying), which
        // replaces the icon set here.
        updatePlayPauseIcon(!playing);
    }

    @Override
    public void onVideoDuration(float duration) {
        durationView.setText(formatTime(duration));
        // The seek bar counts whole seconds, so a 125.7 s video gets max 125.
        seekBar.setMax((int) duration);
    }

    @SuppressLint("DefaultLocale")
    public static String formatTime(float seconds) {
        int minutes = (int) (seconds / 60);
        int remainingSecs = (int) (seconds % 60);
        return String.format("%d:%02d", minutes, remainingSecs);
    }

    @Override
    public void onVideoId(@NonNull String videoId) {
        // Uses the videoId passed to this callback, not the field set in the constructor. The tap
        // opens that video's YouTube watch URL through an ACTION_VIEW intent.
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                controlsRoot.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
        // Scales the loaded fraction to the seek bar's seconds: 0.5 of max 200 gives secondary
        // progress 100. It stays 0 when buffering display is off.
        if (bufferingVisible) seekBar.setSecondaryProgress((int) (loadedFraction * seekBar.getMax()));
        else seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires both for user drags and for setProgress calls from onCurrentSecond, so the time
        // label follows either source.
        String seekTime = formatTime(progress);
        currentTimeView.setText(seekTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A target is recorded only while playing, so onCurrentSecond skips the older seconds
        // still arriving until the player reaches the target.
        if (playing) pendingSeekTime = seekBar.getProgress();
        player.seekTo(seekBar.getProgress());
        // Cleared after seekTo, so onCurrentSecond resumes updating the bar only once the seek has
        // been requested.
        seeking = false;
    }

    private void resetSeekBar() {
        seekBar.setProgress(0);
        // Max 0 empties the bar until onVideoDuration sets a new length. The duration text is
        // cleared through post, which runs it after work already queued on the view.
        seekBar.setMax(0);

        durationView.post(new Runnable() {
            @Override
            public void run() {
                durationView.setText("");
            }
        });
    }

    public void setViewHolder(ShareTabVH viewHolder) {
        // Only stores the holder; nothing else in this class reads it.
        this.viewHolder = viewHolder;
    }

}
