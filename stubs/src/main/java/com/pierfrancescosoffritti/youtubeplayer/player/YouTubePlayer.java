/*
 * Stand-in written for this project (not the vendor's code). Replaces YouTubePlayer of the YouTube player
 * library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 * Nothing is fetched or rendered: the player keeps the cued video, its play/pause state and position, and tells
 * its listeners about each change as a player would.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class YouTubePlayer {

    private static final int STATE_UNSTARTED = -1;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_VIDEO_CUED = 5;

    private final Set<YouTubePlayerListener> listeners = new LinkedHashSet<>();

    private String videoId;
    private float currentSecond;
    private int state = STATE_UNSTARTED;
    private boolean released;

    YouTubePlayer() {
    }

    public void addListener(YouTubePlayerListener listener) {
        if (!released && listener != null) {
            listeners.add(listener);
        }
    }

    /** Loads the video at the given second without starting it. */
    public void cueVideo(String videoId, float startSeconds) {
        if (released) {
            return;
        }
        this.videoId = videoId;
        this.currentSecond = startSeconds;
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onVideoId(videoId);
        }
        setState(STATE_VIDEO_CUED);
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onCurrentSecond(startSeconds);
        }
    }

    /** Plays the cued video from the kept position; without a video there is nothing to play. */
    public void play() {
        if (!released && videoId != null && state != STATE_PLAYING) {
            setState(STATE_PLAYING);
            for (YouTubePlayerListener listener : snapshot()) {
                listener.onCurrentSecond(currentSecond);
            }
        }
    }

    /** Pauses playback; a video that is not playing stays as it is. */
    public void pause() {
        if (!released && state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void seekTo(float time) {
        if (released || videoId == null) {
            return;
        }
        currentSecond = time;
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onCurrentSecond(time);
        }
    }

    /** Called by the view once the player is set up. */
    void notifyReady() {
        if (released) {
            return;
        }
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onReady();
        }
    }

    /** Called by the view when its lifecycle ends: no more events. */
    void release() {
        released = true;
        listeners.clear();
    }

    private void setState(int newState) {
        state = newState;
        for (YouTubePlayerListener listener : snapshot()) {
            listener.onStateChange(newState);
        }
    }

    // Listeners may add listeners or drive the player from inside a callback.
    private ArrayList<YouTubePlayerListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
