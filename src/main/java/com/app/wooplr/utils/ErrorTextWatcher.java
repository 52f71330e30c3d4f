/*
 * Clears a text input layout's error as soon as its text changes, then passes the change on to an
 * optional listener. setEditTextError also shows errors: a non-null message is styled with the
 * given font, or montserrat_regular when none is set, and error display is enabled. A null message
 * clears the error and disables it.
 */
package com.app.wooplr.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.wooplr.Global;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextInputLayout;

public class ErrorTextWatcher implements TextWatcher {

    private WooplrTextInputLayout layout;
    private String fontName;
    private TextChangeListener listener;

    public ErrorTextWatcher(WooplrTextInputLayout layout, String fontName) {
        this.layout = layout;
        this.fontName = fontName;
    }

    public ErrorTextWatcher(WooplrTextInputLayout layout, String fontName, TextChangeListener listener) {
        this.layout = layout;
        this.fontName = fontName;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit, so a shown error disappears at the first keystroke. The layout is
     * cleared before the listener is told of the change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (layout != null) {
            setEditTextError(layout, null);
        }
        if (listener != null){
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setEditTextError(WooplrTextInputLayout et, String msg) {
        try {
            if (msg == null) {
                et.setError(msg);
                et.setErrorEnabled(false);
            } else {
                String fontName = this.fontName == null ? "montserrat_regular" : this.fontName;
                et.setError(Global.getSpannableCustomFontString(fontName, msg));
                et.setErrorEnabled(true);
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    public interface TextChangeListener{
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
