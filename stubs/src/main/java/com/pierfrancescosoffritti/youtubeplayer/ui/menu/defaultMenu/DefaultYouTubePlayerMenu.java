/*
 * Stand-in written for this project (not the vendor's code). Replaces DefaultYouTubePlayerMenu of the YouTube
 * player library's old package layout (com.pierfrancescosoffritti.youtubeplayer), which no package registry serves.
 */
package com.pierfrancescosoffritti.youtubeplayer.ui.menu.defaultMenu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.pierfrancescosoffritti.youtubeplayer.ui.menu.YouTubePlayerMenu;

/**
 * The default menu: a popup menu at the anchor. Nobody adds items to it, so it has none.
 */
public class DefaultYouTubePlayerMenu implements YouTubePlayerMenu {

    private final Context context;

    public DefaultYouTubePlayerMenu(Context context) {
        this.context = context;
    }

    @Override
    public void show(View anchorView) {
        new PopupMenu(context, anchorView).show();
    }
}
