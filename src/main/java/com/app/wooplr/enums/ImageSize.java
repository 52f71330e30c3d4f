/*
 * Maps each size constant to an integer width, from 1200 down to 48, and formats that width into a
 * "w_" path segment.
 */
package com.app.wooplr.enums;

import java.util.Locale;

public enum ImageSize {
    ORIGINAL(1200),
    EXTRA_LARGE(800),
    BANNER_RECTANGLE(720),
    LARGE(600),
    SEMI_LARGE_2(500),
    SEMI_LARGE(400),
    MEDIUM(300),
    BETWEEN(200),
    SMALL(150),
    EXTRA_SMALL(75),
    EXTRA_EXTRA_SMALL(48);
    private int width;


    private String imagePostFixDimens;

    private ImageSize(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public String getImagePostFixDimens() {
        // Uses Locale.ENGLISH so the digits stay ASCII; MEDIUM gives "w_300,q_70/". The field
        // keeps the last string built for each constant, and each constant is one instance shared
        // by every caller.
        this.imagePostFixDimens = String.format(Locale.ENGLISH, "w_%d,q_70/", getWidth());
        return this.imagePostFixDimens;
    }


    public String getImagePostFixDimens(String args) {
        // Places args verbatim after the width: SMALL with "q_50" gives "w_150,q_50/".
        this.imagePostFixDimens = String.format(Locale.ENGLISH, "w_%d,%s/", getWidth(), args);
        return this.imagePostFixDimens;
    }

    @Override
    public String toString() {
        // SEMI_LARGE_2, SEMI_LARGE, BETWEEN and EXTRA_EXTRA_SMALL fall through to "UNKNOWN", so
        // for them toString() differs from name().
        switch (this) {
            case ORIGINAL:
                return "ORIGINAL";
            case EXTRA_LARGE:
                return "EXTRA_LARGE";
            case BANNER_RECTANGLE:
                return "BANNER_RECTANGLE";
            case LARGE:
                return "LARGE";
            case MEDIUM:
                return "MEDIUM";
            case SMALL:
                return "SMALL";
            case EXTRA_SMALL:
                return "EXTRA_SMALL";
            default:
                return "UNKNOWN";
        }
    }

}
