/*
 * Extends the text field so the code is stored and edited as ordinary text, while drawing is taken
 * over. onDraw does not call the superclass, so the field's own text and cursor never show and
 * only the boxes and digits are painted. init sets the box count, the length limit and the input
 * type, and onMeasure asks for room for that many 48 dp boxes. onSelectionChanged keeps the caret
 * at the end, so the text grows and shrinks only at its last character.
 */
package com.app.wooplrwidgets.otpview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * Code entry field drawn as a row of boxes, one character per box. The number of boxes is the
 * field's android:maxLength (4 when it has none), which also caps the text; input is numeric.
 * The text itself is the typed code, so text watchers and getText work as on any EditText.
 */
public class PinView extends AppCompatEditText {

    private static final int DEFAULT_ITEM_COUNT = 4;
    private static final int ITEM_SIZE_DP = 48;
    private static final int ITEM_SPACING_DP = 8;
    private static final int LINE_WIDTH_DP = 1;
    private static final int CORNER_DP = 4;

    /**
     * The box count and the maximum text length; always positive after init.
     */
    private int itemCount = DEFAULT_ITEM_COUNT;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();

    public PinView(Context context) {
        super(context);
        init(null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Only maxLength is requested, so index 0 is that attribute; without it the default of
            // 4 stays.
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
            itemCount = a.getInt(0, DEFAULT_ITEM_COUNT);
            a.recycle();
        }
        // A maxLength of 0 or less falls back to 4 rather than drawing no boxes.
        if (itemCount <= 0) {
            itemCount = DEFAULT_ITEM_COUNT;
        }
        // Replaces every filter, including the one android:maxLength set, with a single length
        // filter of itemCount.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        setMaxLines(1);

        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(WidgetsUtils.convertdpToPixels(LINE_WIDTH_DP, getContext()));

        // The shared typeface is skipped in the layout editor, where isInEditMode is true.
        if (!isInEditMode()) {
            setTypeface(WidgetsUtils.getInstance(getContext()).MONTSERRAT_MEDIUM);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemSize = WidgetsUtils.convertdpToPixels(ITEM_SIZE_DP, getContext());
        int spacing = WidgetsUtils.convertdpToPixels(ITEM_SPACING_DP, getContext());
        // Example at density 1 with no padding: four boxes need 4 × 48 + 3 × 8 = 216 px of width
        // and 48 px of height; resolveSize gives less when the parent's spec is tighter.
        int wantedWidth = itemCount * itemSize + (itemCount - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int wantedHeight = itemSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int spacing = WidgetsUtils.convertdpToPixels(ITEM_SPACING_DP, getContext());
        float corner = WidgetsUtils.convertdpToPixels(CORNER_DP, getContext());
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Boxes are square, as tall as the view, and narrower when the width cannot hold them;
        // the row is centred.
        float itemWidth = Math.min(contentHeight, (contentWidth - (itemCount - 1) * spacing) / itemCount);
        float rowStart = getPaddingLeft() + (contentWidth - (itemCount * itemWidth + (itemCount - 1) * spacing)) / 2;
        // Each box is inset by half the stroke so its outline stays inside the box's area.
        float half = boxPaint.getStrokeWidth() / 2;

        Editable text = getText();
        int length = text == null ? 0 : text.length();
        // A copy of the view's text paint, so centring the digits leaves the view's own paint alone.
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);

        // With a full code no index equals length, so no box is highlighted.
        for (int i = 0; i < itemCount; i++) {
            float left = rowStart + i * (itemWidth + spacing);
            boxRect.set(left + half, getPaddingTop() + half, left + itemWidth - half, getPaddingTop() + contentHeight - half);
            // The box for the next character is drawn in the text colour, the others in grey.
            boxPaint.setColor(i == length && isFocused() ? getCurrentTextColor() : Color.GRAY);
            canvas.drawRoundRect(boxRect, corner, corner, boxPaint);

            if (i < length) {
                // Centres the glyph vertically: ascent is negative, so subtracting half the sum of
                // descent and ascent puts the middle of the text on the box centre.
                float baseline = boxRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text, i, i + 1, boxRect.centerX(), baseline, textPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing always goes to the end of the code.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            // setSelection calls this method again with the caret already at the end, and the
            // check ends the recursion there.
            setSelection(getText().length());
        }
    }
}
