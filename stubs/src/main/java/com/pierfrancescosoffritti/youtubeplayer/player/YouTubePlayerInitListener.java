/*
 * Stand-in written for this project (not the vendor's code). Replaces YouTubePlayerInitListener of the YouTube
 * player library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Receives the player from {@link YouTubePlayerView#initialize(YouTubePlayerInitListener, boolean)}.
 */
public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
