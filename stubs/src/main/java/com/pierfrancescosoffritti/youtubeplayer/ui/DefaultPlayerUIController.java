/*
 * Stand-in written for this project (not the vendor's code). Stands in for the default controls of the YouTube
 * player library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry
 * serves. Nothing is drawn: the controller keeps what each call sets, and views added to it go into the player
 * view.
 */
package com.pierfrancescosoffritti.youtubeplayer.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.pierfrancescosoffritti.youtubeplayer.ui.menu.YouTubePlayerMenu;
import com.pierfrancescosoffritti.youtubeplayer.ui.menu.defaultMenu.DefaultYouTubePlayerMenu;

public class DefaultPlayerUIController implements PlayerUIController {

    private final ViewGroup playerView;

    private boolean uiVisible = true;
    private boolean playPauseButtonVisible = true;
    private boolean videoTitleVisible = true;
    private String videoTitle = "";
    private boolean liveVideoUI;
    private Drawable customAction1Icon;
    private View.OnClickListener customAction1Listener;
    private boolean customAction1Visible;
    private Drawable customAction2Icon;
    private View.OnClickListener customAction2Listener;
    private boolean customAction2Visible;
    private boolean fullscreenButtonVisible = true;
    private View.OnClickListener fullScreenButtonClickListener;
    private boolean menuButtonVisible;
    private View.OnClickListener menuButtonClickListener;
    private boolean currentTimeVisible = true;
    private boolean durationVisible = true;
    private boolean seekBarVisible = true;
    private boolean bufferingProgressVisible = true;
    private boolean youTubeButtonVisible = true;
    private YouTubePlayerMenu menu;

    public DefaultPlayerUIController(ViewGroup playerView) {
        this.playerView = playerView;
        this.menu = new DefaultYouTubePlayerMenu(playerView.getContext());
    }

    @Override
    public void showUI(boolean show) {
        uiVisible = show;
    }

    @Override
    public void showPlayPauseButton(boolean show) {
        playPauseButtonVisible = show;
    }

    @Override
    public void showVideoTitle(boolean show) {
        videoTitleVisible = show;
    }

    @Override
    public void setVideoTitle(String title) {
        videoTitle = title;
    }

    @Override
    public void enableLiveVideoUI(boolean enable) {
        liveVideoUI = enable;
    }

    @Override
    public void setCustomAction1(Drawable icon, View.OnClickListener clickListener) {
        customAction1Icon = icon;
        customAction1Listener = clickListener;
        showCustomAction1(clickListener != null);
    }

    @Override
    public void setCustomAction2(Drawable icon, View.OnClickListener clickListener) {
        customAction2Icon = icon;
        customAction2Listener = clickListener;
        showCustomAction2(clickListener != null);
    }

    @Override
    public void showCustomAction1(boolean show) {
        customAction1Visible = show;
    }

    @Override
    public void showCustomAction2(boolean show) {
        customAction2Visible = show;
    }

    @Override
    public void showFullscreenButton(boolean show) {
        fullscreenButtonVisible = show;
    }

    @Override
    public void setCustomFullScreenButtonClickListener(View.OnClickListener customFullScreenButtonClickListener) {
        fullScreenButtonClickListener = customFullScreenButtonClickListener;
    }

    @Override
    public void showMenuButton(boolean show) {
        menuButtonVisible = show;
    }

    @Override
    public void setCustomMenuButtonClickListener(View.OnClickListener customMenuButtonClickListener) {
        menuButtonClickListener = customMenuButtonClickListener;
    }

    @Override
    public void showCurrentTime(boolean show) {
        currentTimeVisible = show;
    }

    @Override
    public void showDuration(boolean show) {
        durationVisible = show;
    }

    @Override
    public void showSeekBar(boolean show) {
        seekBarVisible = show;
    }

    @Override
    public void showBufferingProgress(boolean show) {
        bufferingProgressVisible = show;
    }

    @Override
    public void showYouTubeButton(boolean show) {
        youTubeButtonVisible = show;
    }

    @Override
    public void addView(View view) {
        playerView.addView(view);
    }

    @Override
    public void removeView(View view) {
        playerView.removeView(view);
    }

    @Override
    public YouTubePlayerMenu getMenu() {
        return menu;
    }

    @Override
    public void setMenu(YouTubePlayerMenu youTubePlayerMenu) {
        menu = youTubePlayerMenu;
    }
}
