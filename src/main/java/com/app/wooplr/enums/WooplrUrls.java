/*
 * Lists the server endpoints and other URLs the app calls, all read through getUrl. For a base
 * path, getUrl joins the base from DebugToolsImpl.getBaseUrlToUse(true) with the path; two
 * constants override getUrl to ask DebugToolsImpl for a domain instead.
 */
package com.app.wooplr.enums;

import com.app.wooplr.utils.DebugToolsImpl;

/**
 * Each constant holds one path. getUrl puts the server base URL in front of it, read from
 * DebugToolsImpl on every call, so every URL follows the server setting. Constants built with
 * fromBase false return their value unchanged: paths that callers append to the store site,
 * suffixes, and URLs of other servers.
 */
public enum WooplrUrls {

    /**
     * An empty path makes getUrl return the base URL itself.
     */
    BASE_PRODUCTION_URL(""),
    /**
     * Base paths start without a slash, while the values callers append to other URLs start with
     * one.
     */
    BASE_URL_API_PRODUCTION("rest/v1/"),
    BASE_URL_API_PRODUCTION_v2("rest/v2/"),

    // Config
    PROPERTY_URL("rest/v2/property/"),
    CHECK_LATEST_APP_VERSION("rest/v2/check-latest-app-version"),

    // Sign-in and profile
    GET_OTP_API("rest/v2/get-otp"),
    VERIFY_OTP_API("rest/v2/verify-otp"),
    DEFAULT_ACCOUNT_API("rest/v2/default-account"),
    TRUE_CALLER_LOGIN_SIGNUP_API("rest/v2/truecaller-login-signup"),
    UPDATE_NAME_API("rest/v2/update-name"),
    LOGIN_VIA_EMAIL("rest/v2/login-via-email"),
    SIGN_UP_VIA_EMAIL("rest/v2/sign-up-via-email"),
    FB_LOGIN_NEW("rest/v2/fb-login"),
    GOOGLE_LOGIN_NEW("rest/v2/google-login"),
    FORGOT_PASSWORD("rest/v2/forgot-password"),
    ME_URL("rest/v2/me"),
    PROFILE_UPDATE("rest/v2/profile-update"),
    SETTINGS_UPDATE_URL("rest/v2/settings-update"),
    FETCH_DOMAINS_LIST("rest/v2/fetch-domains-list"),
    WEB_VIEW_LOGOUT("rest/v2/web-view-logout"),

    // Feed
    FEED_ITEMS_API("rest/v2/feed/items"),
    FEED_CAROUSEL_API("rest/v2/feed/carousel"),
    FEED_STORIES_API("rest/v2/feed/stories"),
    FEED_CATALOG_COUNT_API("rest/v2/feed/catalog-count"),
    FEED_USERLOG_API("rest/v2/feed/userlog"),

    // Collections; callers append the collection id to COLLECTION_DETAIL and put it between
    // COLLECTION_PRODUCTS_PART_1 and COLLECTION_PRODUCTS_PART_2.
    COLLECTION_DETAIL("rest/v2/collection/"),
    COLLECTIONS_BY_TAG("rest/v2/collections-by-tag"),
    /**
     * Example with base B and id 42: COLLECTION_PRODUCTS_PART_1.getUrl() + "42" +
     * COLLECTION_PRODUCTS_PART_2.getUrl() gives B + rest/v2/collection/42/products; PART_2 has
     * fromBase false, so the base is not added twice.
     */
    COLLECTION_PRODUCTS_PART_1("rest/v2/collection/"),
    COLLECTION_PRODUCTS_PART_2("/products", false),
    SMALL_ENTITY_MULTI_LANG_API("rest/v2/small-entity-multi-lang"),
    ADD_COLLECTION_TO_STORE("rest/v2/add-collection-to-store"),
    ADD_PRODUCT_TO_COLLECTION("rest/v2/add-product-to-collection"),
    // The product id is appended.
    PRODUCT_DETAIL("rest/v2/ecommproduct/id/"),

    // Earnings and referral
    RESELLER_STATS("rest/v2/reseller/stats"),
    RESELLER_SETTLEMENTS("rest/v2/reseller/settlements"),
    REFERAL_LIST_API("rest/v2/referral-list"),

    // Sharing and activity; callers append the user id to MYACTIVITY_FETCH_API.
    URL_SHORTNING_API("rest/v2/url-shortening"),
    MYACTIVITY_POST_API("rest/v2/my-activity"),
    MYACTIVITY_FETCH_API("rest/v2/my-activity/"),

    // Appended to the store site URL.
    NOTIFICATION_SYNC("/rest/v2/notification-sync", false),

    // Web pages. Callers append a path to UNIVERSAL_REDIRECT_URL and then "&" with the signed
    // OAuth query. HELP_URL and LOOK_POST_WEB are store site paths.
    UNIVERSAL_REDIRECT_URL("universal-redirect?url="),
    TERMS_AND_CONDITIONS_URL("terms-and-conditions"),
    HELP_URL("/help", false),
    LOOK_POST_WEB("/look-post", false),

    // Images; the two thumbnails are format strings that callers fill with a YouTube video id.
    FEED_THUNDER_IMAGE("app-assets/android/images/feed_thunder.gif"),
    /**
     * These are full URLs of another host, so fromBase is false and no base is put in front.
     */
    YOUTUBE_VIDEO_THUMB_IMG_URL_320X180("https://img.youtube.com/vi/%s/mqdefault.jpg", false),
    YOUTUBE_VIDEO_THUMB_IMG_URL_480X360("https://img.youtube.com/vi/%s/hqdefault.jpg", false),

    // Domains taken from the server URL.
    PARTIAL_DOMAIN_URL(null, false) {
        // The null path is never read, because this override replaces getUrl.
        @Override
        public String getUrl() {
            return DebugToolsImpl.getInstance().getPartialDomainUrl();
        }
    },
    URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW(null, false) {
        @Override
        public String getUrl() {
            return DebugToolsImpl.getInstance().getUrlToBeCheckedToAddQueryParamsInWebView();
        }
    };

    /**
     * Set once by the constructors and only read by getUrl.
     */
    private String path;
    private boolean fromBase;

    WooplrUrls(String path) {
        // Most constants use this form, so the base prefix is the default.
        this(path, true);
    }

    WooplrUrls(String path, boolean fromBase) {
        this.path = path;
        this.fromBase = fromBase;
    }

    public String getUrl() {
        // Example: with base B, ME_URL.getUrl() gives B followed by rest/v2/me, while
        // HELP_URL.getUrl() gives /help alone.
        return fromBase ? DebugToolsImpl.getInstance().getBaseUrlToUse(true) + path : path;
    }
}
