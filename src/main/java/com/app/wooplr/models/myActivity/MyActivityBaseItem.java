/*
 * Gives every My Activity row one abstract method, getType, whose value is one of the constants
 * below. Date headers and the load-more row return fixed constants, while MyActivityDataObject
 * computes its type from its data.
 */
package com.app.wooplr.models.myActivity;

/**
 * A row of the My Activity list: a date header, an activity or the load-more placeholder. getType
 * is the row's view type and picks its layout.
 */
public abstract class MyActivityBaseItem {

    public static final int TYPE_DATE = 0;
    public static final int TYPE_CATALOGE_BANNER = 1;
    public static final int TYPE_CATALOGE_3_IMAGES = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_PRODUCT = 4;
    public static final int TYPE_DESCRIPTION = 5;
    public static final int TYPE_LINK = 6;
    public static final int TYPE_LOAD_MORE = 7;

    public abstract int getType();
}
