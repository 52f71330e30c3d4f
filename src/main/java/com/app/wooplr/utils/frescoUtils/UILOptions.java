/*
 * Holds global scroll and fling pause flags, and builds a new default DisplayImageOptions
 * (placeholder on, no resizing) on each getOptions call.
 */
package com.app.wooplr.utils.frescoUtils;

public class UILOptions {

    public static boolean pauseOnScroll = false;
    public static boolean pauseOnFling = true;


    public static DisplayImageOptions getOptions(){
        return new DisplayImageOptions.Builder()
                .build();
    }
}
