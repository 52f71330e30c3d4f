/*
 * Groups string constants into nested interfaces: event names, attribute keys, screen names,
 * entity, share and login values, and user attribute keys. Nothing here runs. Every field is
 * implicitly public, static and final, and each is a compile-time constant, so code that reads one
 * gets the literal copied in when it compiles and must be rebuilt when a value changes. The string
 * value, not the constant name, is what the program sees at runtime, and many names differ from
 * their values; for example, ADD_ITEM is "add_to_store". Some values repeat across groups, so a
 * string alone does not tell which group it came from.
 */
package com.app.wooplr.enums;

public interface Analytics {
    /**
     * Same string as AttributeKeys.ORIGIN. Inside AttributeKeys the nested constant shadows this
     * one, and elsewhere the qualified name shows which is meant.
     */
    String ORIGIN = "origin";
    String ORIGIN_ID = "origin_id";

    /**
     * Values keep their casing exactly as written, such as "btn_Mobile_click". String equality is
     * case-sensitive, so "btn_mobile_click" would not match.
     */
    interface Miscellaneous {
        String BTN_MOBILE_CLICK = "btn_Mobile_click";
        String BTN_TC_CLICK = "btn_TC_click";
        String DEFAULT = "default";
        String DISMISSED = "dismissed";
        String ENTERED_DETAILS = "entered_details";
        String ENTERED_MOBILE = "entered_mobile";
        String ENTERED_OTP = "entered_otp";
        String OPENED = "opened";
        String ORIGIN_CLASS = "origin_class";
        String PHOTO_CLICKED = "photo_clicked";
        String RECEIVED = "received";
        /**
         * Same value as LoginSignupAttributeValues.TRUE_CALLER.
         */
        String TRUE_CALLER = "truecaller";
    }

    interface FacebookAppEvent {
        /**
         * Starts with a capital letter, and matching is case-sensitive, so the value must stay
         * exactly as written.
         */
        String INSTALL = "Install";
    }

    /**
     * Attribute keys, mostly in lower snake_case. CUSTOMER_PURCHASE_PRICE
     * ("customer_purchase_price_n") and CUSTOMER_PURCHASE_PRICE_FIREBASE
     * ("customer_purchase_price") are two distinct strings, so code must pick the one it needs.
     */
    interface AttributeKeys {
        String ACTION = "action";
        String PAGE_NUMBER = "page_number";
        String SIGN_UP_METHOD = "sign_up_method";
        String  USER_TYPE = "user_type";
        String LANGUAGE = "language";
        String GENDER = "gender";
        String MOBILE = "mobile";
        String EMAIL = "email";
        String CATEGORY = "category";
        String AVAILABLE = "available";
        String TYPE = "type";
        String TAG_NAME = "tag_name";
        String PRICE_STATUS = "price_status";
        /**
         * Equal to the outer Analytics.ORIGIN, so either reference yields "origin".
         */
        String ORIGIN = "origin";
        String EVENT_TIMESTAMP = "event_timestamp";
        String ITEM_COUNT = "item_count";
        String PAYMENT_TYPE = "payment_type";
        /**
         * ORDER_AMOUNT, MRP, MSP, SALES_PRICE, QUANTITY and SELLER_MARGIN carry an "_n" suffix in
         * the value but not in the name. SELLER_MARGIN's value is "earnings_n", not a form of its
         * own name.
         */
        String ORDER_AMOUNT = "order_amount_n";
        String MRP = "mrp_n";
        String MSP = "msp_n";
        String SCREEN_NAME = "screen_name";
        String ORDER_ID = "order_id";
        String CURRENT_POS = "current_pos";
        String PRODUCT_ID = "product_id";//PRODUCT_ID
        String RESELLER_COLLECTION_ID = "reseller_collection_id";//Collection ID
        String PLATFORM = "platform";//android
        String SCREEN = "screen";// Name of the Screen
        /**
         * The RM_UTM_ names are in mixed case, but their values are all lower case; for example,
         * RM_UTM_Source is "rm_utm_source".
         */
        String RM_UTM_Source = "rm_utm_source";
        String RM_UTM_Medium = "rm_utm_medium";
        String RM_UTM_Campaign = "rm_utm_campaign";
        String RM_UTM_Content = "rm_utm_content";
        String RM_UTM_Term = "rm_utm_term";
        String DISCOUNT = "discount";
        String CUSTOMER_PURCHASE_PRICE = "customer_purchase_price_n";
        String RESELLER_REFERRAL_URL = "reseller_referral_url";
        String REFERRED_SELLER_ID = "referred_seller_id";
        String REFERRED_SELLER_DOMAIN = "referred_seller_domain";
        String REFERRED_SELLER_NUMBER = "referred_seller_number";
        String SHARE_MEDIUM = "share_medium";
        String IMAGE_URL = "image_url";
        String WHATSAPP_STATUS = "whatsapp_status";
        String SHARE_ITEM = "share_item";
        String SUB_VIEW = "sub_view";
        String STORE_ID = "store_id";
        String STORE_NAME = "store_name";
        String ADDRESS_TITLE = "address_title";
        String ADDRESS_ID = "address_id";
        String PIN_CODE = "pin_code";
        String TAGS = "tags";
        String CARD_ID = "card_id";
        String SALES_PRICE = "sales_price_n";
        String SIZE = "size";
        String QUANTITY = "quantity_n";
        String ENTITY_TYPE = "entity_type";
        String ENTITY_NAME = "entity_name";
        String SEARCH_TYPE = "search_type";
        String RESULTS = "search_results";
        String SEARCH_TERM = "search_term";
        String SEARCH_FILTER = "search_filter";
        String SKU_ID = "sku_id";
        String TAB_NAME = "tab_name";
        String STOCK = "stock";
        String DEEPLINK = "deeplink";
        String URL = "url";
        String ORIGIN_URL = "origin_url";
        /**
         * These keys mix styles: CAT0 to CAT2 are lower case ("cat0"), SUB_CATEGORY and
         * SUB_CATEGORY_2 are camelCase ("subCategory", "subCategory2"), and SUB_CATEGORY_COUNT is
         * snake_case ("sub_category_count").
         */
        String CAT0 ="cat0";
        String CAT1 ="cat1";
        String CAT2="cat2";
        String SUB_CATEGORY="subCategory";
        String SUB_CATEGORY_2="subCategory2";
        String SUB_CATEGORY_COUNT = "sub_category_count";
        String TAG_TYPE ="tag_type";
        String PRODUCT_PRICE_VISIBILITY ="product_price_visibility";
        String SELLER_MARGIN = "earnings_n";
        String CUSTOMER_PURCHASE_PRICE_FIREBASE = "customer_purchase_price";
    }

    /**
     * Event names. Many values read differently from their names: SCREEN_VIEW is "screen_viewed",
     * SEARCHED is "search_by_text", LANGUAGE_SELECTED is "language_changed" and ORDER_SUCCESS is
     * "place_order_success". When tracing an event back to code, search by the value.
     */
    interface Events {

        String FIRST_OPEN = "first_open";
        String IS_LOGIN = "is_login";
        String APP_OPEN = "app_open";
        String SHOW_DETAILS_BUTTON_CLICK = "show_details_button_click";
        String SHARE_WHATSAPP_BUTTON_CLICK = "share_whatsapp_button_click";
        String TAPPED = "tapped";
        String WOOPLR_IN_APP = "wooplr_in_app";
        String CATEGORY_CLICKED = "category_clicked";
        String SUB_CATEGORY_CLICKED = "sub_category_clicked";
        String SET_CUSTOMER_PRICE = "set_customer_price";
        String CHECK_DELIVERY_PINCODE = "check_delivery_pincode";
        String DOWNLOAD_PHOTOS = "download_photos";
        String SHARE_BUTTON_CLICK = "share_button_click";
        /**
         * SIGN_UP and LOGIN share their values with Screens.SIGN_UP and Screens.LOGIN. One string
         * switch cannot use both as case labels, because duplicate case values do not compile.
         */
        String SIGN_UP = "sign_up";
        String LOGIN = "login";
        String LOGOUT = "logout";
        String ADD_ITEM = "add_to_store";
        String SCREEN_VIEW = "screen_viewed";
        String SCROLLED = "scrolled";
        String TAG_CLICKED = "tag_clicked";
        String SEARCHED = "search_by_text";
        String SEARCH_BY_TAGS = "search_by_tags";
        /**
         * SHARE is "shared", while Screens.SHARE is "share".
         */
        String SHARE = "shared";
        String SHARE_LANGUAGE_SELECTED = "share_language_selected";
        String NOTIFICATION_SETTINGS_CHANGE = "notification_settings_change";
        String PLACE_ORDER_PDP = "product_place_order";
        String STORE_SETTINGS_CHANGE = "store_settings_change";
        String LANGUAGE_SELECTED = "language_changed";
        String REFERRAL_SHARE = "referral_share";
        String REFERRAL_CALL = "referral_call";
        String VIEW_SIZE_CHART = "view_size_chart";
        String SIZE_SELECTED = "size_selected";
        String PRODUCT_PRICE_VISIBILITY_CHANGED = "product_price_visibility_changed";
        String LOGIN_FLOW = "login_flow";
        String SIGN_UP_FLOW = "signup_flow";
        /**
         * COPY_LINK and COPY_DESCRIPTION hold the same strings as ShareActions.COPY_LINK and
         * ShareActions.COPY_DESCRIPTION.
         */
        String COPY_LINK = "copy_link";
        String COPY_DESCRIPTION = "copy_description";
        String ORDER_SUCCESS = "place_order_success";
        String ORDER_FAILURE = "place_order_failed";
        /**
         * CHECKOUT is "checkout_place_order", which differs from Screens.CHECKOUT ("checkout").
         */
        String CHECKOUT = "checkout_place_order";
        String ADD_ADDRESS = "add_address";
        String EDIT_ADDRESS = "edit_address";
        String DELETE_ADDRESS = "delete_address";
        String SELECT_ADDRESS = "select_address";
        String FIRST_ORDER_PLACED = "first_order_placed";
    }

    /**
     * PLP, PDP, STORE and STORY equal their Screens counterparts. CAROUSEL_BANNER is just
     * "banner".
     */
    interface Entity {
        String PRODUCT = "product";
        String STORE = "store";
        String COLLECTION = "collection";
        String CAROUSEL_BANNER = "banner";
        String PLP = "plp";
        String PDP = "pdp";
        String STORY = "story";
    }

    /**
     * Screen names. Several values differ from their constants: INFLUENCER_HOME is "home", IPLP is
     * "seller_collection_page", IPDP is "seller_product_page", ORDERS is "orders_all_list" and
     * TAG_COLLECTIONS is "catalog_collection_list".
     */
    interface Screens {
        String LANDING = "landing";
        String SPLASH = "splash";
        String PLP = "plp";
        String PDP = "pdp";
        String EXISTING_USER_STORE_POPUP = "existing_user_store_popup";
        String NEW_USER_STORE_POPUP ="new_user_store_popup";
        String ONLINE_PAYMENT = "online_payment";
        String COD = "cod";
        String DEEPLINK = "deeplink";
        String LANGUAGE_SELECT_SHARE = "language_select_share";
        String LOGIN_VIA_MOBILE = "login_via_mobile";
        String EMAIL_LOGIN = "email_login";
        String ENTER_MOBILE_NUMBER = "enter_mobile_number";
        String LOGIN_SIGNUP_SUCCESS = "login_signup_success";
        String WEB_VIEW = "web_view";
        String SIGN_UP = "sign_up";
        String PAYOUT_ADD_EDIT = "payout_add_edit";
        String SIGNUP_VIA_MOBILE = "signup_via_mobile";
        String NO_INTERNET ="no_internet";
        String CHECKOUT ="checkout";
        String IMAGES_DOWNLOAD_POPUP = "images_download";
        String INFLUENCER_HOME = "home";
        String SHARE = "share";
        String MYACTIVITY = "myactivity";
        String EDIT_ADDRESS = "edit_address";
        String ADD_NEW_ADDRESS = "add_new_address";
        String ADDRESS_LIST = "address_list";
        String IPLP = "seller_collection_page";
        String IPDP = "seller_product_page";
        String CAROUSEL = "carousel";
        String CUSTOM_TAB = "custom_tab";
        String STORE_HOME = "store_home";
        String MULTIPLE_ACCOUNTS = "multiple_accounts";
        String LOGIN = "login";
        String FORGOT_PASSWORD = "forgot_password";
        String NAVIGATION = "navigation";
        String EARNINGS_DASHBOARD = "earnings_dashboard";
        String EARNINGS_BONUS = "bonus";
        String EARNINGS_VIEWS = "views";
        String LANGUAGE_CHANGE = "language_change";
        String NOTIFICATION_SETTINGS = "notification_settings";
        String IN_APP_NOTIFICATION = "in_app_notification";
        String OTP_VERIFICATION = "otp_verification";
        String LINK_CONFIRMATION_POPUP = "link_confirmation_popup";
        String PROFILE_EDIT = "profile_edit";
        String HELP_TAB = "help";
        String REFERRAL_SCREEN = "referral_screen";
        /**
         * ME_TAB and STORE_MANAGE both hold "store_manage". They cannot be told apart by value,
         * and they cannot both be case labels in one string switch.
         */
        String ME_TAB = "store_manage";
        String NOTIFICATION_LIST = "notification_list";
        String SIZE_SELECTION = "size_selection";
        String ONBOARDING = "onboarding";
        /**
         * ONBOARDING_STORE_NAME is "store_name", the same string as AttributeKeys.STORE_NAME, even
         * though the two sit in different groups.
         */
        String ONBOARDING_STORE_NAME = "store_name";
        String ONBOARDING_BASIC_INFO = "basic_info";
        String ONBOARDING_VIDEO = "onboarding_video";
        String ONBOARDING_DEFAULT_COLLECTION = "default_collection";
        String CATEGORIES_LIST = "categories_list";
        String TAG_COLLECTIONS = "catalog_collection_list";
        String FEED = "feed";
        String STORY = "story";
        String VERSION_UPDATE = "version_update";
        String LANDING_LOGIN = "signup_login";
        String SIMILAR = "similar";
        String SEARCH = "search";
        String WHATSAPP_SHARE_SCREEN = "whatsapp_share_screen";
        String STORE = "store";
        String POPUP_VIDEO = "popup_video";
        String WHATSAPP_SETTINGS = "whatsapp_settings";
        String PROMOCODE_CREATE = "promo_create";
        String STORE_MANAGE = "store_manage";
        String ORDERS = "orders_all_list";
        String STORE_SETTINGS = "store_settings";
        String YOUTUBE_VIDEO= "youtube_video";
        String COLLECTION_CREATE = "collection_create";
        String STORE_NAME_EDIT ="store_name_edit";
        String QUICK_WHATSAPP = "quick_whatsapp";
        String COLLECTION_CAMPAIGN_NATIVE = "collection_campaign_native";
        String PHOTO_PERMISSION_SCREEN = "photo_permission";
        String SET_PRICE_TO_CUSTOMER = "set_price_to_customer";
    }

    /**
     * QUICK_WHATSAPP matches Screens.QUICK_WHATSAPP, and EMAIL ("email") matches
     * AttributeKeys.EMAIL and LoginSignupAttributeValues.EMAIL.
     */
    interface ShareMedium {
        String WHATSAPP = "whatsapp";
        String QUICK_WHATSAPP = "quick_whatsapp";
        String INSTAGRAM = "instagram";
        String FACEBOOK = "facebook";
        String EMAIL = "email";
        String OTHERS = "others";
        String TWITTER = "twitter";
        String DOWNLOAD = "download";
        String QUICK_DOWNLOAD = "quick_download";
        /**
         * The STORIES names map to singular values, "facebook_story" and "instagram_story".
         */
        String FACEBOOK_STORIES = "facebook_story";
        String INSTAGRAM_STORIES = "instagram_story";
    }

    /**
     * The pairs DOWNLOAD_IMAGES and IMAGES, SHARE_DESCRIPTION and DESCRIPTION, and COPY_LINK and
     * LINK are separate strings, so choosing the short or long form changes the resulting value.
     */
    interface ShareActions {
        String DOWNLOAD_IMAGES = "download_images";
        String IMAGES = "images";
        String DESCRIPTION ="description";
        String SHARE_PHOTOS = "share_photos";
        String SHARE_DESCRIPTION = "share_description";
        String VIDEO = "video";
        String SHARE_URL = "share_url";
        String COPY_DESCRIPTION = "copy_description";
        String COPY_LINK = "copy_link";
        String LINK ="link";
        String DOWNLOAD_COVER = "download_cover";

    }
    /**
     * OTP is "mobile", not "otp", and that string is shared with AttributeKeys.MOBILE and
     * UserAttributeKeys.MOBILE.
     */
    interface LoginSignupAttributeValues
    {

        String GOOGLE = "google";
        String EMAIL = "email";
        String FACEBOOK = "facebook";
        String OTP ="mobile";
        String TRUE_CALLER ="truecaller";
    }
    /**
     * Mostly snake_case. SUB_DOMAIN_URL ("subDomainUrl") and FIRST_ORDER_RECEIVED
     * ("firstOrderReceived") are camelCase, and LEVEL_NAME is "levelname" with no separator.
     */
    interface UserAttributeKeys {
        String FIRST_ORDER_DATE = "first_order_date";
        String SIGN_UP_DATE = "sign_up_date";
        String FACEBOOK_URL = "facebook_url";
        String INSTAGRAM_URL = "instagram_url";
        String BLOG_URL = "blog_url";
        String YOUTUBE_URL = "youtube_url";

        String LAST_ORDER_DATE = "last_order_date";

        String LAST_PRODUCT_ADDED_DATE = "last_product_added_date";


        String PAYOUT_STATUS = "payout_status";

        String SHOW_NOTIFICATION = "show_notification";

        String AMOUNT_PAID_TILL_DATE = "amount_paid_till_date";
        /**
         * EARNINGS is "reseller_earnings", unlike AttributeKeys.SELLER_MARGIN ("earnings_n").
         */
        String EARNINGS = "reseller_earnings";

        String LAST_PAYMENT_DATE = "last_payment_date";
        String LANGUAGE = "language";
        //Device Info
        String ANDROID_DEVICE = "android_device";
        String ANDROID_APP_VERSION = "android_app_version";
        String ANDROID_OS_VERSION = "android_os_version";
        String LAST_SEEN_ON_ANDROID = "last_seen_on_android";



        String LAST_PAYMENT_AMOUNT = "last_payment_amount";
        String PAYMENT_PREFERENCE = "payment_preference";
        String COMMISSION ="commission";
        String RESELLER_LEVEL ="reseller_level";
        String RESELLER_DOMAIN ="reseller_domain";
        String RESELLER_ID ="reseller_id";
        String SUB_DOMAIN_URL ="subDomainUrl";


        /**
         * GENDER, MOBILE, EMAIL and LANGUAGE repeat the AttributeKeys strings, so each value is
         * shared by both groups.
         */
        String GENDER = "gender";
        String MOBILE = "mobile";
        String NAME = "name";
        String EMAIL = "email";
        String SEGMENT = "segment";
        String USER_ID = "user_id";
        String REFERRER_ID = "referrer_id";
        String UTM_SOURCE = "utm_source";
        String UTM_MEDIUM = "utm_medium";
        String UTM_TERM = "utm_term";
        String UTM_CONTENT = "utm_content";
        String UTM_CAMPAIGN = "utm_campaign";
        String LEVEL_NAME = "levelname";
        String LEVEL = "level";
        String DOMAIN_NAME = "domain_name";
        /**
         * SETTING_SHOW_WHATS_APP_BUTTON ("setting_show_whatsapp_button") and
         * SETTING_SHOW_WHATS_APP_BUTTON_FIREBASE ("sett_show_whatsapp_btn") are separate keys with
         * different strings.
         */
        String SETTING_SHOW_WHATS_APP_BUTTON = "setting_show_whatsapp_button";
        String SETTINGS_WHATSAPP_NUMBER = "setting_whatsapp_number";
        String SETTING_SHOW_STORE_PRICE = "setting_show_store_price";
        String FIRST_ORDER_RECEIVED = "firstOrderReceived";
        String SETTING_SHOW_WHATS_APP_BUTTON_FIREBASE = "sett_show_whatsapp_btn";
    }

}
