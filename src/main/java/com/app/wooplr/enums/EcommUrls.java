/*
 * Builds the shop endpoint strings once, at class initialization, by appending fixed paths to a
 * base URL. It also offers one helper that adds version and platform parameters to a request. The
 * class is final with a private constructor, so it is used only through its static members.
 */
package com.app.wooplr.enums;

import com.app.wooplr.network.VolleyOAuthRequestScribe;

public final class EcommUrls {
    public static final String VERSION = "4";

    private EcommUrls() {
    }

    /**
     * Adds version "4" and platform "android" to the given request. A null argument throws
     * NullPointerException on the first call.
     */
    public static void addCommonParams(VolleyOAuthRequestScribe volleyOAuthRequestScribe) {
        volleyOAuthRequestScribe.addParameter("version", VERSION);
        volleyOAuthRequestScribe.addParameter("platform", "android");
    }

    /**
     * Not a compile-time constant, because it calls getUrl(). Static fields initialize top to
     * bottom, so every URL derived from it must stay below this line.
     */
    public static final String BASE_URL = WooplrUrls.BASE_PRODUCTION_URL.getUrl() + "shop/rest/v1/";
    /**
     * Built by the same expression as BASE_URL, so the two strings are equal.
     */
    public static final String BASE_URL_FAKE = WooplrUrls.BASE_PRODUCTION_URL.getUrl() + "shop/rest/v1/";

    public static final String CREATE_CUSTOMER = BASE_URL + "ecomm-customer";
    public static final String CREATE_ADDRESS = BASE_URL + "ecomm-customer/address";
    public static final String GET_CUSTOMER_ADDRESS_LIST = BASE_URL + "ecomm-customer/address/list";
    public static final String CREATE_ORDER = BASE_URL + "ecomm-order/saveCheckoutInformation";
    public static final String GET_ORDERS_FOR_USER_ID = BASE_URL + "ecomm-order/orders";
    /**
     * Ends with a slash, unlike GET_ORDER_BY_ID.
     */
    public static final String CANCEL_ORDER_URL = BASE_URL + "ecomm-order/cancel/";
    public static final String GET_ORDER_BY_ID = BASE_URL + "ecomm-order/order";
    public static final String GET_DEFAULT_ADDRESS = BASE_URL + "ecomm-customer/address/default";
    public static final String GET_ECOMM_CART = BASE_URL + "ecomm-cart/";
    /**
     * Cart URLs build on GET_ECOMM_CART, which ends in a slash, so ADD_PRODUCT_TO_CART is BASE_URL
     * followed by "ecomm-cart/add".
     */
    public static final String ADD_PRODUCT_TO_CART = GET_ECOMM_CART + "add";
    public static final String MODIFY_PRODUCT_IN_CART = GET_ECOMM_CART + "modify";
    public static final String ADD_MULTIPLE_PRODUCTS_TO_CART = GET_ECOMM_CART + "add/multiple";
    public static final String DELETE_PRODUCT_FROM_CART = GET_ECOMM_CART + "delete";
    public static final String GET_PRICE_BREAKUP = BASE_URL + "ecomm-order/pricebreakup-v2";
    public static final String GET_SUB_ORDER_FOR_GUEST = BASE_URL + "ecomm-order/suborder/";
    public static final String GET_PINCODE = BASE_URL + "ecomm-order/pincode-detail";
    public static final String GET_ESTIMATED_DELIVERY_TIME = BASE_URL + "ecomm-order/delivery-time";
    public static final String CREATE_ORDER_V2 = BASE_URL + "ecomm-order/v2";
    public static final String GENERATE_CHECKSUM = BASE_URL + "ecomm-payment/paytm/generateCheckSum";


}
