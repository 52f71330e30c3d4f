/*
 * Stand-in written for this project (not the vendor's code). Replaces YouTubePlayerFullScreenListener of the
 * YouTube player library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package
 * registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Told when a {@link YouTubePlayerView} enters or leaves full screen.
 */
public interface YouTubePlayerFullScreenListener {

    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
