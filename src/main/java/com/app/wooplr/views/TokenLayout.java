/*
 * Plain LinearLayout with only the XML constructor; SearchResultCompletionView casts each inflated
 * token root to it.
 */
package com.app.wooplr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TokenLayout extends LinearLayout {

    public TokenLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
