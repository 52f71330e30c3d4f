/*
 * Loads the app's typefaces into the public static fields of Fonts, which callers read directly
 * once getInstance has run. The singleton exists only to run loadFonts a single time per process.
 * Before that first call, every Fonts field is null. If the asset loads fail, the fields fall back
 * to a system typeface.
 */
package com.app.wooplr.singletons;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static FontUtils instance;
    /**
     * Only used for asset lookups in loadFonts. It is the context from the first getInstance call,
     * and contexts passed later are ignored.
     */
    private final Context context;

    private FontUtils(Context context) {
        this.context = context;
        loadFonts();
    }

    public static class FontNames {
        public static final String MONTSERRAT_NORMAL = "montserrat_regular";
        public static final String MONTSERRAT_LIGHT = "montserrat_light";
        public static final String MONTSERRAT_MEDIUM = "montserrat_medium";
        public static final String MONTSERRAT_BOLD = "montserrat_bold";
        public static final String MONTSERRAT_ITALIC = "montserrat_italic";
    }

    public static class Fonts {
        public static Typeface SANS_SERIF_LIGHT;
        public static Typeface MONTSERRAT_NORMAL;
        public static Typeface MONTSERRAT_LIGHT;
        public static Typeface MONTSERRAT_MEDIUM;
        public static Typeface MONTSERRAT_BOLD;
        public static Typeface MONTSERRAT_ITALIC;
    }

    private void loadFonts() {
        try {
            Fonts.SANS_SERIF_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
            Fonts.MONTSERRAT_NORMAL = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-Regular.otf");
            Fonts.MONTSERRAT_LIGHT = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-Light.otf");
            Fonts.MONTSERRAT_MEDIUM = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-Medium.otf");
            Fonts.MONTSERRAT_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-Bold.otf");
            Fonts.MONTSERRAT_ITALIC = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-RegularItalic.otf");
        }
        catch (Exception ex) {
            // Reached if any asset fails to open; the fields assigned here are all set to the
            // system sans-serif-light typeface.
            Fonts.SANS_SERIF_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);
            Fonts.MONTSERRAT_NORMAL = Typeface.create("sans-serif-light", Typeface.NORMAL);
            Fonts.MONTSERRAT_MEDIUM = Typeface.create("sans-serif-light", Typeface.NORMAL);
            Fonts.MONTSERRAT_BOLD = Typeface.create("sans-serif-light", Typeface.NORMAL);
            Fonts.MONTSERRAT_ITALIC = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
    }

    /**
     * Double-checked locking, so only the first caller to enter the synchronized block constructs
     * the instance and loads fonts.
     */
    public static FontUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FontUtils.class) {
                if (instance == null) {
                    instance = new FontUtils(context);
                }
            }
        }
        return instance;
    }
}
