/*
 * Holds feed constants in nested interfaces: integer item types and strings for collection and
 * product views and for card, story, gender, photo and video types. The public static final
 * modifiers repeat what interface fields already are, and every field is a compile-time constant.
 */
package com.app.wooplr.enums;

/**
 * This class encapsulates the possible values of below categories
 * {@link FeedItemType}, {@link FeedCollectionType}, {@link FeedCollectionItemView}
 * {@link FeedCardType}, {@link FeedStoryType}, {@link FeedItemGender}, {@link FeedPhotoType}
 * {@link FeedVideoType}
 */

public interface FeedConstants {
    /**
     * UNKNOWN is 6, the highest value, not 0. An int field left at its default of 0 therefore
     * matches none of these types.
     */
    public interface FeedItemType {
        public static final int COLLECTION = 1;
        public static final int ANNOUNCEMENT = 2;
        public static final int PRODUCT = 3;
        public static final int BRAND = 4;
        public static final int CATEGORY = 5;
        public static final int UNKNOWN = 6;
    }

    public interface FeedCollectionType {
        public static final String TREND = "TREND";
        public static final String FEATURED = "FEATURED";
        public static final String CATEGORY = "CATEGORY";
    }

    public interface FeedCollectionItemView {
        /**
         * SHOW's value is "SHOW_6", not "SHOW".
         */
        public static final String SHOW = "SHOW_6";
        /**
         * DEFAULT and BANNER also appear with identical values in FeedProductItemView, and DEFAULT
         * appears again in FeedPhotoType, so a bare string does not identify its group.
         */
        public static final String DEFAULT = "DEFAULT";
        public static final String BANNER = "BANNER";
        public static final String CONTENT_HEAVY = "CONTENT_HEAVY";
    }

    public interface FeedProductItemView {
        public static final String DEFAULT = "DEFAULT";
        public static final String BANNER = "BANNER";
    }

    public interface FeedCardType {
        public static final String ETHNIC = "ETHNIC";
        public static final String TREDNING = "TREDNING";
        public static final String SALE = "SALE";
        public static final String DISCOUNT = "DISCOUNT";
        public static final String EXCLUSIVE = "EXCLUSIVE";
        public static final String HOT_SELLING = "HOT_SELLING";
        public static final String NEW_LAUNCH = "NEW_LAUNCH";
    }

    public interface FeedStoryType {
        public static final String CUSTOM = "CUSTOM";
        /**
         * POST_LOOK is "ADD_LOOK" and SEARCH is "BROWSE", so compare against the values, not the
         * names.
         */
        public static final String POST_LOOK = "ADD_LOOK";
        public static final String SEARCH = "BROWSE";
    }

    public interface FeedItemGender {
        public static final String MALE = "MALE";
        public static final String FEMALE = "FEMALE";
        public static final String ALL = "ALL";
    }

    public interface FeedPhotoType {
        public static final String DEFAULT = "DEFAULT";
        public static final String DISCOUNT = "DISCOUNT";
        public static final String PRODUCT = "PRODUCT";
        public static final String MULTIPLE = "MULTIPLE";
        public static final String PROMOTIONAL = "PROMOTIONAL";
    }

    public interface FeedVideoType {
        public static final String HERO_STORY = "HERO_STORY";
        public static final String EXPLAINER = "EXPLAINER";
        public static final String WEBINAR = "WEBINAR";
    }

}
