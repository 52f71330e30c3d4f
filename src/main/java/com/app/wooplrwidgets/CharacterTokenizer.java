/*
 * Splits MultiAutoCompleteTextView input into tokens at any of a set of separator characters, a
 * comma unless a constructor supplies others. The text view calls findTokenStart and findTokenEnd
 * to find the token around the cursor, and terminateToken to close a chosen completion with a
 * separator.
 */
package com.app.wooplrwidgets;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    ArrayList<Character> splitChar;

    CharacterTokenizer() {
        this.splitChar = new ArrayList<>(1);
        this.splitChar.add(',');
    }

    CharacterTokenizer(char[] splitChar) {
        this.splitChar = new ArrayList<>(splitChar.length);
        for (char sc : splitChar) {
            this.splitChar.add(sc);
        }
    }

    CharacterTokenizer(char splitChar) {
        this.splitChar = new ArrayList<>(1);
        this.splitChar.add(splitChar);
    }

    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        // Walks back to just after the nearest separator, then skips leading spaces; for "red,
        // blu" with the cursor at 8, the start is 5.
        while (i > 0 && !splitChar.contains(text.charAt(i - 1))) {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }
        return i;
    }

    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        // The end is the first separator at or after the cursor, or the text length if none
        // follows.
        while (i < len) {
            if (splitChar.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }

        }

        return len;
    }

    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        // Trailing spaces are ignored, so "red, " is already terminated and comes back unchanged,
        // while "red" becomes "red, " with the default comma.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            char splitC;
            // A leading space separator is skipped in favour of the next one
            if ((splitChar.size() > 1) && (splitChar.get(0) == ' ')) {
                splitC = splitChar.get(1);
            } else {
                splitC = splitChar.get(0);
            }
            String appendV = splitC + " ";
            // Spans of styled input are copied onto the longer text so that they survive the
            // append.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + appendV);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text + appendV;
            }
        }
    }
}
