/*
 * Single-line, horizontally scrolling token field whose tokens are search history entries, each
 * drawn as an inflated TokenLayout showing the entry's name. A back icon sits on the left and a
 * clear icon can be shown on the right. One touch listener hit-tests each finger lift against both
 * icons and calls the back or clear listener. The clear listener starts as a built-in one that
 * empties the field, until setOnClearListener replaces it.
 */
package com.app.wooplr.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.wooplr.R;
import com.app.wooplr.models.SearchHistoryModel;
import com.app.wooplrwidgets.TokenCompleteTextView;
import com.app.wooplrwidgets.WooplrTextView;

public class SearchResultCompletionView extends TokenCompleteTextView<SearchHistoryModel> {
    public Drawable imgClearButton= getResources().getDrawable(R.drawable.ic_close_grey600_24dp);
    public Drawable backDrawable= getResources().getDrawable(R.drawable.ic_arrow_back_grey600_24dp);
    boolean cleared=false;
    private OnClearListener clearListener;
    private OnBackListener backListener;

    public SearchResultCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // defaultClearListener is already set here, since all field initializers run before the
        // constructor body whatever their place in the file.
        clearListener = defaultClearListener;
        initClearButton();
    }

    @Override
    public View getViewForObject(SearchHistoryModel object) {
        // The parent supplies layout params without the view being attached; the layout's root
        // must be a TokenLayout or the cast fails.
        TokenLayout l = (TokenLayout) LayoutInflater.from(getContext()).inflate(R.layout.token_layout, (ViewGroup) getParent(), false);
        WooplrTextView tv = l.findViewById(R.id.search_token);
        tv.setText(object.getName());
        return l;
    }

    @Override
    protected SearchHistoryModel defaultObject(String completionText) {
        return null;
    }

    @Override
    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        super.setDeletionStyle(deletionStyle);
    }

    @Override
    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        super.setTokenClickStyle(tokenClickStyle);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // The argument is ignored, so the field is always single line; setHorizontallyScrolling
        // below likewise forces true.
        super.setSingleLine(true);
    }

    @Override
    public void setHorizontallyScrolling(boolean whether) {
        super.setHorizontallyScrolling(true);
    }

    void initClearButton() {
        try {
            setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, null, null);
            // Puts 20 px between the back icon and the text, and 20 px of padding on the left and
            // right.
            setCompoundDrawablePadding(20);
            setPadding(20, 0 , 20, 0);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        final SearchResultCompletionView et = SearchResultCompletionView.this;
                        setCursorVisible(true);

                        // Only a finger lift is acted on, and false is always returned, so the
                        // view still handles the touch itself.
                        if (event.getAction() != MotionEvent.ACTION_UP) return false;
                        // Right tap area. For example, width 1000, right padding 20 and a 48 px
                        // icon mean x above 932; it counts only while a right drawable is set.
                        if (event.getX() > et.getWidth() - et.getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                            if (et.getCompoundDrawables()[2] == null) {
                                return false;
                            }
                            clearListener.onClear();
                            cleared = true;

                        }
                        // Left tap area ends at left padding plus back icon width, so 20 + 48
                        // gives x below 68; it is ignored when no left drawable is set.
                        if (event.getX() < et.getPaddingLeft() + backDrawable.getIntrinsicWidth()) {
                            if (et.getCompoundDrawables()[0] == null) {
                                return false;
                            }
                            backListener.onBack();
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    return false;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the drawable for the clear button on the right side of the EditText
     *
     * @param drawable
     */
    public void setImgClearButton(Drawable drawable) {
        // Used by the next showClearButton, and at once for the width of the right tap area.
        imgClearButton = drawable;
    }

    /**
     * Set the listener for clear
     *
     * @param listener
     */
    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }
    public void setonBackPressListner(OnBackListener listener)
    {
        backListener=listener;

    }

    public void hideClearButton() {
        // setCompoundDrawables keeps existing bounds, which backDrawable got from the earlier
        // WithIntrinsicBounds call.
        setCompoundDrawables(backDrawable, null, null, null);
    }

    public void showClearButton() {
        setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, imgClearButton, null);
    }

    // Clear button default listener
    private OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public void onClear() {
            setText("");
            getObjects().clear();
            clear();
        }
    };

    public interface OnClearListener {
        void onClear();
    }
    public interface OnBackListener {
        void onBack();
    }
}
