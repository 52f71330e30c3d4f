/*
 * Stand-in written for this project (not the vendor's code). Replaces AbstractYouTubePlayerListener of the
 * YouTube player library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package
 * registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * A {@link YouTubePlayerListener} that ignores every event, so a subclass overrides only the ones it needs.
 */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onPlaybackQualityChange(String playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(String playbackRate) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onApiChange() {
    }

    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
    }

    @Override
    public void onVideoId(String videoId) {
    }
}
