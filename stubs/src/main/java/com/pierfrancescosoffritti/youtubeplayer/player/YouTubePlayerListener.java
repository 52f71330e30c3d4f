/*
 * Stand-in written for this project (not the vendor's code). Replaces YouTubePlayerListener of the YouTube
 * player library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Events of a {@link YouTubePlayer}. States are the player API's numbers: -1 unstarted, 0 ended, 1 playing,
 * 2 paused, 3 buffering, 5 video cued. Times are in seconds.
 */
public interface YouTubePlayerListener {

    void onReady();

    void onStateChange(int state);

    void onPlaybackQualityChange(String playbackQuality);

    void onPlaybackRateChange(String playbackRate);

    void onError(int error);

    void onApiChange();

    void onCurrentSecond(float second);

    void onVideoDuration(float duration);

    void onVideoLoadedFraction(float loadedFraction);

    void onVideoId(String videoId);
}
