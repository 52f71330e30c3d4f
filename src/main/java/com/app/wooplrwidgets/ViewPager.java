/*
 * Adds no behaviour: both constructors pass straight through, so layouts can name the pager by
 * this package.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The widgets' pager. Paging, adapters and page change listeners (ViewPager.OnPageChangeListener
 * included) all come from the androidx ViewPager it extends.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
