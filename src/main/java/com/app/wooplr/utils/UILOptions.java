/*
 * Holds static scroll-pause flags and returns a new DisplayImageOptions built with the builder's
 * defaults.
 */
package com.app.wooplr.utils;

import com.app.wooplr.utils.frescoUtils.DisplayImageOptions;

public class UILOptions {


    public static boolean pauseOnScroll = false;
    public static boolean pauseOnFling = true;


    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .build();
    }


}
