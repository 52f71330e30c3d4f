/*
 * Stand-in written for this project (not the vendor's code). Replaces PlayerUIController of the YouTube player
 * library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pierfrancescosoffritti.youtubeplayer.ui.menu.YouTubePlayerMenu;

/**
 * The controls drawn over a player: what they show and what their buttons do.
 */
public interface PlayerUIController {

    void showUI(boolean show);

    void showPlayPauseButton(boolean show);

    void showVideoTitle(boolean show);

    void setVideoTitle(String title);

    void enableLiveVideoUI(boolean enable);

    void setCustomAction1(Drawable icon, View.OnClickListener clickListener);

    void setCustomAction2(Drawable icon, View.OnClickListener clickListener);

    void showCustomAction1(boolean show);

    void showCustomAction2(boolean show);

    void showFullscreenButton(boolean show);

    void setCustomFullScreenButtonClickListener(View.OnClickListener customFullScreenButtonClickListener);

    void showMenuButton(boolean show);

    void setCustomMenuButtonClickListener(View.OnClickListener customMenuButtonClickListener);

    void showCurrentTime(boolean show);

    void showDuration(boolean show);

    void showSeekBar(boolean show);

    void showBufferingProgress(boolean show);

    void showYouTubeButton(boolean show);

    void addView(View view);

    void removeView(View view);

    YouTubePlayerMenu getMenu();

    void setMenu(YouTubePlayerMenu youTubePlayerMenu);
}
