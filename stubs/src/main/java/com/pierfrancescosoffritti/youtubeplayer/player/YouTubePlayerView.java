/*
 * Stand-in written for this project (not the vendor's code). Replaces YouTubePlayerView of the YouTube player
 * library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 * A plain FrameLayout that renders no video: initialize() hands a YouTubePlayer to the caller, which then becomes
 * ready; the view follows the lifecycle it observes (pauses on stop, releases the player on destroy).
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.youtubeplayer.ui.DefaultPlayerUIController;
import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {

    private final PlayerUIController playerUIController;
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners = new LinkedHashSet<>();
    private YouTubePlayer youTubePlayer;
    private boolean fullScreen;
    private boolean share;
    private int normalWidth;
    private int normalHeight;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerUIController = new DefaultPlayerUIController(this);
    }

    /**
     * Creates the player and hands it to the listener at once; the player reports onReady on the main thread
     * afterwards, once the listener has registered its own listeners. Network events are not watched, since
     * nothing is streamed.
     */
    public void initialize(@NonNull YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        final YouTubePlayer player = new YouTubePlayer();
        youTubePlayer = player;
        initListener.onInitSuccess(player);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                player.notifyReady();
            }
        });
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /** Inflates a custom controls layout into this view and returns its root. */
    public View inflateCustomPlayerUI(int layoutId) {
        View customUi = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(customUi);
        return customUi;
    }

    /** Marks the player as showing the share action. */
    public void setShare(boolean share) {
        this.share = share;
    }

    public void addFullScreenListener(@NonNull YouTubePlayerFullScreenListener fullScreenListener) {
        fullScreenListeners.add(fullScreenListener);
    }

    public void toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    private void enterFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            normalWidth = params.width;
            normalHeight = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        fullScreen = true;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerEnterFullScreen();
        }
    }

    private void exitFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = normalWidth;
            params.height = normalHeight;
            setLayoutParams(params);
        }
        fullScreen = false;
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            listener.onYouTubePlayerExitFullScreen();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (youTubePlayer == null) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            youTubePlayer.pause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            youTubePlayer.release();
            fullScreenListeners.clear();
        }
    }
}
