/*
 * Stand-in written for this project (not the vendor's code). Replaces YouTubePlayerMenu of the YouTube player
 * library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.ui.menu;

import android.view.View;

/**
 * The player's overflow menu, shown from the menu button.
 */
public interface YouTubePlayerMenu {

    void show(View anchorView);
}
