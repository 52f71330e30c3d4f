/*
 * Fade duration, in milliseconds, that WooplrImageView gives its Fresco hierarchy.
 */
package com.app.wooplr.views.frescoImageViews;

public interface Constants {

    int FADE_DURATION = 300;

}
