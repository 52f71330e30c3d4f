/*
 * Holds one shared set of typefaces, loaded from the app's font assets, and maps style keywords to
 * them for custom widgets; it also converts dp to pixels. Call getInstance before reading any
 * typeface field, because the fields are filled only in the constructor.
 */
package com.app.wooplrwidgets.Utils;

import android.content.Context;
import android.graphics.Typeface;

public class WidgetsUtils {

    public Typeface SANS_SERIF_LIGHT;
    public Typeface MONTSERRAT_NORMAL;
    public Typeface MONTSERRAT_LIGHT;
    public Typeface MONTSERRAT_MEDIUM;
    public Typeface MONTSERRAT_BOLD;
    public Typeface MONTSERRAT_ITALIC;
    public Typeface HANDWRITING;

    /**
     * Only the context from the first getInstance call is kept, and it is used only while loading
     * assets.
     */
    private Context mContext;

    private static WidgetsUtils instance;


    // constructors and initializing
    public static WidgetsUtils getInstance(Context context) {
        // Locking on the class means concurrent first calls build a single instance; later calls
        // return that instance and ignore their context argument.
        synchronized (WidgetsUtils.class){
            if(instance==null){
                instance = new WidgetsUtils(context);
            }
            return instance;
        }
    }

    private WidgetsUtils(Context context){
        this.mContext = context;
        initializeTypefaces();
    }

    private void initializeTypefaces() {
        try {
            SANS_SERIF_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
            MONTSERRAT_NORMAL = Typeface.createFromAsset(mContext.getAssets(), "fonts/BrandonText-Regular.otf");
            MONTSERRAT_LIGHT = Typeface.createFromAsset(mContext.getAssets(), "fonts/BrandonText-Light.otf");
            MONTSERRAT_MEDIUM = Typeface.createFromAsset(mContext.getAssets(), "fonts/BrandonText-Medium.otf");
            MONTSERRAT_BOLD = Typeface.createFromAsset(mContext.getAssets(), "fonts/BrandonText-Bold.otf");
            MONTSERRAT_ITALIC = Typeface.createFromAsset(mContext.getAssets(), "fonts/BrandonText-RegularItalic.otf");
            HANDWRITING = Typeface.createFromAsset(mContext.getAssets(), "fonts/courgetteregular.ttf");
        }catch (Exception e){
            SANS_SERIF_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
            MONTSERRAT_NORMAL = Typeface.create("sans-serif-light", Typeface.NORMAL);
            MONTSERRAT_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
            MONTSERRAT_MEDIUM = Typeface.create("sans-serif-light", Typeface.BOLD);
            MONTSERRAT_BOLD = Typeface.create("sans-serif-light", Typeface.BOLD);
            MONTSERRAT_ITALIC = Typeface.create("sans-serif-light", Typeface.BOLD);
            HANDWRITING = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }

    }

    // Utility functions
    /**
     * Typeface for a WooplrCustomView "type" value: bold, medium, italic, light or hand; null or
     * any other value gives the normal face.
     */
    public Typeface getTypeface(String fontStyle) {
        if ("bold".equals(fontStyle)) return MONTSERRAT_BOLD;
        if ("medium".equals(fontStyle)) return MONTSERRAT_MEDIUM;
        if ("italic".equals(fontStyle)) return MONTSERRAT_ITALIC;
        if ("light".equals(fontStyle)) return MONTSERRAT_LIGHT;
        if ("hand".equals(fontStyle)) return HANDWRITING;
        return MONTSERRAT_NORMAL;
    }

    public static int convertdpToPixels(int dp, Context context) {
        // Multiplies by screen density and rounds to the nearest integer: at density 1.5, 10 dp
        // gives 15 and 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
