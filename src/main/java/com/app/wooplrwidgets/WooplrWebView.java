/*
 * Web view that forwards each scroll change to one optional listener, passing itself with the new
 * and previous scroll offsets. Setting a listener replaces the previous one, and null turns
 * forwarding off.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WooplrWebView extends WebView {

    private OnScrollChangeListener onScrollChangeListener;

    public WooplrWebView(Context context) {
        super(context);
    }

    public WooplrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WooplrWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



   /**
    * This type differs from View.OnScrollChangeListener, so setOnScrollChangeListener here
    * overloads the View method rather than overriding it.
    */
   public interface OnScrollChangeListener {
        public void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public OnScrollChangeListener getOnScrollChangeListener() {
        return onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // l and t are the new horizontal and vertical offsets, oldl and oldt the previous ones,
        // and the listener receives them in that order.
        super.onScrollChanged(l, t, oldl, oldt);

        if(onScrollChangeListener!= null) {
            onScrollChangeListener.onScrollChange(this, l,t,oldl,oldt);
        }
    }

}
