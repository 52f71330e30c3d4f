package com.app.wooplrwidgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Text field that holds objects as tokens: each token is the object's text followed by the
 * tokenizer's separator (", ") in the editable, drawn as the view the subclass builds for the
 * object. Tokens come from addObject and from picking an item in the suggestion dropdown, and from
 * typed text followed by a separator when defaultObject gives an object for it. A token leaves
 * through removeObject, clear, a tap when the click style is Delete, or an edit that deletes any
 * part of its text (then the whole token goes). The listener hears every token added and removed.
 * <p>
 * With allowCollapse(true), losing focus hides the tokens that do not fit on one line behind a
 * "+N" count; they stay in getObjects() and come back when the field gets focus again.
 */
public abstract class TokenCompleteTextView<T> extends AppCompatMultiAutoCompleteTextView {

    public enum TokenClickStyle {
        /** A tap on a token is handled like any tap on the text. */
        None,
        /** A tap on a token removes it. */
        Delete
    }

    public enum TokenDeleteStyle {
        /** Deleting any character of a token removes the whole token. */
        Clear
    }

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    private final CharacterTokenizer tokenizer = new CharacterTokenizer();
    private TokenListener<T> listener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    private TokenDeleteStyle deletionStyle = TokenDeleteStyle.Clear;
    private boolean allowCollapse = false;

    /** The dropdown item being completed; set by convertSelectionToString, used by replaceText. */
    private T selectedObject;

    /** Tokens hidden behind the count span while collapsed, in order. */
    private final List<TokenImageSpan> hiddenSpans = new ArrayList<>();

    /** True while this class edits the text itself, so the watcher leaves the edit alone. */
    private boolean internalEdit = false;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTokenizer(tokenizer);
        // The watcher stays on the view across setText, so tokens removed by replacing the whole
        // text are reported too.
        addTextChangedListener(new TokenTextWatcher());
    }

    /**
     * The view drawn in place of the object's text.
     */
    protected abstract View getViewForObject(T object);

    /**
     * The object for text the user typed and ended with a separator, or null to keep it as text.
     */
    protected abstract T defaultObject(String completionText);

    public void setTokenListener(TokenListener<T> listener) {
        this.listener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        this.deletionStyle = deletionStyle;
    }

    public void allowCollapse(boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
    }

    /**
     * A new list of the token objects in their order in the field, hidden ones included. Changing
     * the list does not change the tokens.
     */
    public List<T> getObjects() {
        List<T> objects = new ArrayList<>();
        Editable text = getText();
        if (text != null) {
            for (TokenImageSpan span : sortedSpans(text)) {
                objects.add(tokenOf(span));
            }
        }
        for (TokenImageSpan span : hiddenSpans) {
            objects.add(tokenOf(span));
        }
        return objects;
    }

    /**
     * Adds a token for the object after the existing tokens (typed text stays after it) and tells
     * the listener. A null object is ignored.
     */
    public void addObject(T object) {
        if (object == null) {
            return;
        }
        Editable text = getText();
        if (text == null) {
            return;
        }
        int insertAt = 0;
        for (TokenImageSpan span : text.getSpans(0, text.length(), TokenImageSpan.class)) {
            insertAt = Math.max(insertAt, text.getSpanEnd(span));
        }
        for (CountSpan countSpan : text.getSpans(0, text.length(), CountSpan.class)) {
            insertAt = Math.max(insertAt, text.getSpanEnd(countSpan));
        }
        insertToken(object, insertAt, insertAt);
    }

    /**
     * Removes every token whose object equals the given one; the listener hears each.
     */
    public void removeObject(T object) {
        for (TokenImageSpan span : new ArrayList<>(hiddenSpans)) {
            if (equal(tokenOf(span), object)) {
                hiddenSpans.remove(span);
                updateCountSpan();
                notifyRemoved(tokenOf(span));
            }
        }
        Editable text = getText();
        if (text == null) {
            return;
        }
        List<TokenImageSpan> spans = sortedSpans(text);
        // From the end, so the earlier offsets stay valid.
        for (int i = spans.size() - 1; i >= 0; i--) {
            if (equal(tokenOf(spans.get(i)), object)) {
                deleteSpanText(text, spans.get(i));
            }
        }
    }

    /**
     * Removes all tokens; the listener hears each. Typed text stays.
     */
    public void clear() {
        List<TokenImageSpan> hidden = new ArrayList<>(hiddenSpans);
        hiddenSpans.clear();
        Editable text = getText();
        if (text != null) {
            removeCountSpans(text);
        }
        for (TokenImageSpan span : hidden) {
            notifyRemoved(tokenOf(span));
        }
        if (text == null) {
            return;
        }
        List<TokenImageSpan> spans = sortedSpans(text);
        for (int i = spans.size() - 1; i >= 0; i--) {
            deleteSpanText(text, spans.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tokenClickStyle == TokenClickStyle.Delete && event.getActionMasked() == MotionEvent.ACTION_UP) {
            Editable text = getText();
            int offset = getOffsetForPosition(event.getX(), event.getY());
            if (text != null && offset >= 0) {
                for (TokenImageSpan span : text.getSpans(offset, offset, TokenImageSpan.class)) {
                    int start = text.getSpanStart(span);
                    int end = text.getSpanEnd(span);
                    if (start <= offset && offset < end) {
                        deleteSpanText(text, span);
                        // The tap is used up: the text view gets a cancel instead of the lift, so
                        // it neither moves the cursor nor counts a click.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A cursor inside a token's text moves to the token's end, so typing never splits one.
        Editable text = getText();
        if (text == null || selStart != selEnd || internalEdit) {
            return;
        }
        for (TokenImageSpan span : text.getSpans(selStart, selStart, TokenImageSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start < selStart && selStart < end) {
                setSelection(end);
                return;
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            expand();
        } else if (allowCollapse) {
            collapse();
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        //noinspection unchecked
        selectedObject = (T) selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * A picked dropdown item replaces the text being completed with a token for the item.
     */
    @Override
    protected void replaceText(CharSequence text) {
        T object = selectedObject;
        selectedObject = null;
        Editable editable = getText();
        if (object == null || editable == null) {
            super.replaceText(text);
            return;
        }
        clearComposingText();
        int end = getSelectionEnd();
        int start = tokenizer.findTokenStart(editable, end);
        insertToken(object, start, end);
    }

    private void insertToken(T object, int start, int end) {
        Editable text = getText();
        String tokenText = tokenizer.terminateToken(String.valueOf(object)).toString();
        TokenImageSpan span = new TokenImageSpan(getViewForObject(object), object);

        internalEdit = true;
        try {
            text.replace(start, end, tokenText);
            text.setSpan(span, start, start + tokenText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(text.length());
        } finally {
            internalEdit = false;
        }
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    /**
     * Deletes the token's text; the watcher then drops the span and tells the listener.
     */
    private void deleteSpanText(Editable text, TokenImageSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        if (start >= 0 && end > start) {
            text.delete(start, end);
        }
    }

    private void notifyRemoved(T token) {
        if (listener != null) {
            listener.onTokenRemoved(token);
        }
    }

    private List<TokenImageSpan> sortedSpans(final Spanned text) {
        TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
        Arrays.sort(spans, new Comparator<TokenImageSpan>() {
            @Override
            public int compare(TokenImageSpan a, TokenImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return new ArrayList<>(Arrays.asList(spans));
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Hides the tokens that do not fit on the first line, keeping room for the "+N" count.
     */
    private void collapse() {
        Editable text = getText();
        int available = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        if (text == null || available <= 0 || !hiddenSpans.isEmpty()) {
            return;
        }
        List<TokenImageSpan> spans = sortedSpans(text);
        if (spans.size() < 2) {
            return;
        }
        CountSpan probe = newCountSpan(spans.size());
        int reserve = probe.getSize(getPaint(), probe.text, 0, probe.text.length(), null);

        int used = 0;
        int firstHidden = -1;
        for (int i = 0; i < spans.size(); i++) {
            TokenImageSpan span = spans.get(i);
            used += span.getSize(getPaint(), text, text.getSpanStart(span), text.getSpanEnd(span), null);
            // The last token needs no room for a count after it.
            int limit = i == spans.size() - 1 ? available : available - reserve;
            if (used > limit) {
                // At least one token stays visible.
                firstHidden = Math.max(i, 1);
                break;
            }
        }
        if (firstHidden < 0) {
            return;
        }

        internalEdit = true;
        try {
            for (int i = spans.size() - 1; i >= firstHidden; i--) {
                TokenImageSpan span = spans.get(i);
                hiddenSpans.add(0, span);
                text.delete(text.getSpanStart(span), text.getSpanEnd(span));
                text.removeSpan(span);
            }
            TokenImageSpan lastVisible = spans.get(firstHidden - 1);
            int at = text.getSpanEnd(lastVisible);
            CountSpan countSpan = newCountSpan(hiddenSpans.size());
            text.insert(at, countSpan.text);
            text.setSpan(countSpan, at, at + countSpan.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } finally {
            internalEdit = false;
        }
    }

    /**
     * Puts the hidden tokens back where the count was.
     */
    private void expand() {
        Editable text = getText();
        if (text == null || hiddenSpans.isEmpty()) {
            return;
        }
        internalEdit = true;
        try {
            int at = removeCountSpans(text);
            if (at < 0) {
                at = 0;
                for (TokenImageSpan span : text.getSpans(0, text.length(), TokenImageSpan.class)) {
                    at = Math.max(at, text.getSpanEnd(span));
                }
            }
            for (TokenImageSpan span : hiddenSpans) {
                String tokenText = tokenizer.terminateToken(String.valueOf(tokenOf(span))).toString();
                text.insert(at, tokenText);
                text.setSpan(span, at, at + tokenText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                at += tokenText.length();
            }
            hiddenSpans.clear();
        } finally {
            internalEdit = false;
        }
    }

    /**
     * Updates the count after a hidden token was removed, or drops it when none are left.
     */
    private void updateCountSpan() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        internalEdit = true;
        try {
            int at = removeCountSpans(text);
            if (at >= 0 && !hiddenSpans.isEmpty()) {
                CountSpan countSpan = newCountSpan(hiddenSpans.size());
                text.insert(at, countSpan.text);
                text.setSpan(countSpan, at, at + countSpan.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } finally {
            internalEdit = false;
        }
    }

    /**
     * Deletes the count spans and their text; returns where the first one started, or -1.
     */
    private int removeCountSpans(Editable text) {
        int at = -1;
        boolean wasInternal = internalEdit;
        internalEdit = true;
        try {
            for (CountSpan countSpan : text.getSpans(0, text.length(), CountSpan.class)) {
                int start = text.getSpanStart(countSpan);
                int end = text.getSpanEnd(countSpan);
                text.removeSpan(countSpan);
                if (start >= 0) {
                    text.delete(start, end);
                    at = at < 0 ? start : Math.min(at, start);
                }
            }
        } finally {
            internalEdit = wasInternal;
        }
        return at;
    }

    private CountSpan newCountSpan(int count) {
        int padding = WidgetsUtils.convertdpToPixels(4, getContext());
        return new CountSpan(count, getContext(), getCurrentTextColor(), (int) getTextSize(), padding);
    }

    /**
     * Watches edits: a token whose text is touched by a deletion or replacement goes as a whole,
     * and the listener hears it; typed text ended with a separator is offered to defaultObject.
     */
    private class TokenTextWatcher implements TextWatcher {

        private final List<TokenImageSpan> spansToRemove = new ArrayList<>();

        /** Where the separator that ended typed text now stands, or -1. */
        private int separatorAt = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (internalEdit || count <= 0 || !(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            int end = start + count;
            // Replacing the whole text also drops the tokens hidden behind the count.
            if (start == 0 && count == s.length()) {
                spansToRemove.addAll(hiddenSpans);
                hiddenSpans.clear();
            }
            for (TokenImageSpan span : spanned.getSpans(start, end, TokenImageSpan.class)) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                // Only spans whose text overlaps the changed range, not those that just touch it.
                if (spanStart < end && spanEnd > start && !spansToRemove.contains(span)) {
                    spansToRemove.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            separatorAt = !internalEdit && count > 0 && tokenizer.splitChar.contains(s.charAt(start + count - 1))
                    ? start + count - 1 : -1;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (separatorAt >= 0) {
                int end = separatorAt;
                separatorAt = -1;
                int start = tokenizer.findTokenStart(s, end);
                String typed = s.subSequence(start, end).toString().trim();
                T object = typed.isEmpty() ? null : defaultObject(typed);
                if (object != null) {
                    insertToken(object, start, end + 1);
                }
            }
            if (internalEdit || spansToRemove.isEmpty()) {
                return;
            }
            List<TokenImageSpan> removed = new ArrayList<>(spansToRemove);
            spansToRemove.clear();
            internalEdit = true;
            try {
                // TokenDeleteStyle.Clear: what is left of a partly deleted token goes too.
                for (TokenImageSpan span : removed) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    s.removeSpan(span);
                    if (start >= 0 && end > start) {
                        s.delete(start, end);
                    }
                }
            } finally {
                internalEdit = false;
            }
            for (TokenImageSpan span : removed) {
                notifyRemoved(tokenOf(span));
            }
        }
    }

    /**
     * The span of one token: draws the object's view and keeps the object.
     */
    private static class TokenImageSpan extends ViewSpan {

        private final Object token;

        TokenImageSpan(View view, Object token) {
            super(view, 0);
            this.token = token;
        }
    }

    @SuppressWarnings("unchecked")
    private T tokenOf(TokenImageSpan span) {
        return (T) span.token;
    }
}
