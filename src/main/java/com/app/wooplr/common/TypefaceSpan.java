/*
 * Provides a text span that sets a typeface loaded from assets, through a static cache shared by
 * all spans. The constructor resolves the typeface once, and both paint callbacks pass it to
 * apply, so measuring and drawing use the same font.
 */
package com.app.wooplr.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Span that draws its text in the typeface of a font file in assets/fonts, for example
 * new TypefaceSpan(context, "BrandonText-Bold.otf"). Each file is loaded once per process and
 * kept; a file that cannot be loaded falls back to sans-serif-light, as FontUtils does.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Keyed by font file name; every read and write goes through getTypeface under this map's
     * lock.
     */
    private static final Map<String, Typeface> TYPEFACE_CACHE = new HashMap<>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = getTypeface(context, typefaceName);
    }

    private static Typeface getTypeface(Context context, String typefaceName) {
        synchronized (TYPEFACE_CACHE) {
            Typeface cached = TYPEFACE_CACHE.get(typefaceName);
            if (cached == null) {
                try {
                    cached = Typeface.createFromAsset(context.getAssets(),
                            "fonts/" + typefaceName);
                } catch (Exception e) {
                    // The fallback is stored under the failed name too, so a missing file is not
                    // retried for later spans.
                    cached = Typeface.create("sans-serif-light", Typeface.NORMAL);
                }
                TYPEFACE_CACHE.put(typefaceName, cached);
            }
            return cached;
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring with the same typeface as drawing keeps the width the layout computes equal to
        // what is drawn.
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // Subpixel text keeps the spacing of the loaded font.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
