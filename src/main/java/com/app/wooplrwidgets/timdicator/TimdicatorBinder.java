/*
 * Static entry points that create a TimdicatorViewPagerBinder, link it to a Timdicator and a
 * ViewPager, and return it to the caller.
 */
package com.app.wooplrwidgets.timdicator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class TimdicatorBinder {

    /**
     * Each call builds a new binder, and the returned instance is the caller's only handle to it.
     */
    public static TimdicatorViewPagerBinder attachViewPager(@NonNull Timdicator timdicator, @NonNull ViewPager viewPager) {
        TimdicatorViewPagerBinder timdicatorViewPagerBinder = new TimdicatorViewPagerBinder();
        timdicatorViewPagerBinder.attach(timdicator, viewPager);
        return timdicatorViewPagerBinder;
    }

    /**
     * Same as attachViewPager, but calls the binder's attachDynamically instead of attach.
     */
    public static TimdicatorViewPagerBinder attachViewPagerDynamically(@NonNull Timdicator timdicator,
                                                                       @NonNull ViewPager viewPager) {
        TimdicatorViewPagerBinder timdicatorViewPagerBinder = new TimdicatorViewPagerBinder();
        timdicatorViewPagerBinder.attachDynamically(timdicator, viewPager);
        return timdicatorViewPagerBinder;
    }
}
