/*
 * Supplies display text, flags and a size for product and checkout screens, read from the headers
 * object that DynamicHeadersUtil builds from JSON, with built-in defaults as fallback. Each getter
 * fetches that object afresh on every call. It reads a field only when the header metadata is
 * present and the field is non-empty, and otherwise keeps its default. Most getters also catch and
 * log any exception and return the default. The populate methods call these getters and write the
 * results under fixed keys into the map the caller passes, then return that same map.
 */
package com.app.wooplr.utils;

import android.content.Context;

import com.app.wooplr.models.Product;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.Map;

public class EcommHeaderJsonUtils {

    /**
     * Default image height used by getPdpImgHeight when the headers give no usable value.
     */
    public static final int PDP_IMG_HEIGHT = 65;

    public static final String OSC_PAY_TEXT = "OSC_PAY_TEXT";
    public static final String OSC_PROMOTION_TEXT = "OSC_PROMOTIONAL_TEXT";
    public static final String PDP_PROMOTION_TEXT = "PDP_PROMOTIONAL_TEXT";
    public static final String HAPPY_CUSTOMERS_TEXT = "Checkout who bought on Storely";
    Context context;

    public EcommHeaderJsonUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns "Place Order" for any payment type other than PG, compared without case. For PG it
     * returns the configured pay text, or "Pay " when that text is missing or empty or the lookup
     * throws. paymentType must not be null, because it is dereferenced outside the try.
     */
    public String getPayText(String paymentType) {
        String header = "Place Order";
        if (paymentType.equalsIgnoreCase("PG")) {
            try {
                DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
                if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getPayText())) {
                    header = dynamicHeader.getHeaderMetaData().getPayText();
                } else {
                    header = "Pay ";
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
                header = "Pay ";
            }
        }
        return header;
    }

    /**
     * Never returns an empty string: the configured text is taken only when non-empty, and every
     * other path yields "Quick Buy".
     */
    public String getBuyText() {
        String header = "Quick Buy";
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getBuyText())) {
                header = dynamicHeader.getHeaderMetaData().getBuyText();
            } else {
                header = "Quick Buy";
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            header = "Quick Buy";
        }
        return header;
    }

    /**
     * Every fallback path yields an empty string, so callers can treat emptiness as "no guarantee
     * text", as the analytics methods do when they set PDP_WGRNT.
     */
    public String getWooplrGuarantee() {
        String header = "";
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getWooplrGuarantee())) {
                header = dynamicHeader.getHeaderMetaData().getWooplrGuarantee();
            } else {
                header = "";
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            header = "";
        }
        return header;
    }

    /**
     * Returns 1 only when the first payment type equals OSC_COD_FIRST without regard to case, and
     * 0 otherwise. For example, "osc_cod_first" gives 1, while "PG" or a missing value gives 0.
     */
    public int getPositionOfPGContainer() {
        int position = 0;
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getFirstPaymentType()) && dynamicHeader.getHeaderMetaData().getFirstPaymentType().equalsIgnoreCase("OSC_COD_FIRST")) {
                position = 1;
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
            position = 0;
        }
        return position;
    }

    /**
     * Returns the COD text as stored, which may be null or empty. There is no null check on the
     * metadata here, so missing metadata raises an exception that is caught, and null is returned.
     */
    public String checkCodText() {
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            return dynamicHeader.getHeaderMetaData().getCodText();
        } catch (Exception e) {
            WooplrLogger.d(e);
            WooplrLogger.d(e);
        }
        return null;
    }

    /**
     * Any exception, including missing metadata, yields false.
     */
    public boolean showShipping() {
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            return dynamicHeader.getHeaderMetaData().getShowShippingTime();
        } catch (Exception e) {
            WooplrLogger.d(e);
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * A null product throws on its first line inside the try, so none of the keys is added and the
     * map comes back unchanged. OSC_BUY_CTA is written whenever this point is reached, because
     * getBuyText never returns empty. getBuyText and checkCodText are each called twice, and each
     * call re-reads the headers.
     */
    public Map<String, String> populateProductBuyAndAddToCartAnalytics(Product detailedProduct, Map<String, String> map) {
        try {
            if (!Utils.isEmpty(detailedProduct.getPromotionalText())) {
                map.put("PDP_SHIP_PROMOTION", detailedProduct.getPromotionalText());
            }
            if (!Utils.isEmpty(getWooplrGuarantee())) {
                map.put("PDP_WGRNT", "true");
            } else {
                map.put("PDP_WGRNT", "false");
            }
            if (!Utils.isEmpty(getBuyText())) {
                map.put("OSC_BUY_CTA", getBuyText());
            }
            if (!Utils.isEmpty(checkCodText())) {
                map.put("PDP_COD_ON", checkCodText());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return map;
    }

    /**
     * Same keys as the overload above, minus the product promotion. A null map throws inside the
     * try, and null is returned.
     */
    public Map<String, String> populateProductBuyAndAddToCartAnalytics(Map<String, String> map) {
        try {
            if (!Utils.isEmpty(getWooplrGuarantee())) {
                map.put("PDP_WGRNT", "true");
            } else {
                map.put("PDP_WGRNT", "false");
            }
            if (!Utils.isEmpty(getBuyText())) {
                map.put("OSC_BUY_CTA", getBuyText());
            }
            if (!Utils.isEmpty(checkCodText())) {
                map.put("PDP_COD_ON", checkCodText());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return map;
    }

    /**
     * There is no try/catch here, so a failure while loading the headers reaches the caller.
     * OSC_SHIP_TIME is added only for new sessions, as the string "true" or "false".
     */
    public Map<String, String> populateCheckoutAnalytics(Map<String, String> map, boolean isOldSession) {

        DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
        if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getFirstPaymentType())) {
            map.put("CHECKOUT_FIRST_PAYMENT", dynamicHeader.getHeaderMetaData().getFirstPaymentType());
        }
        if (!isOldSession) {
            map.put("OSC_SHIP_TIME", "" + showShipping());
        }
        return map;
    }

    /**
     * Falls back to "Free Shipping" when the text is absent or empty, or when the lookup throws.
     */
    public String getFreeShippingText() {
        String header = "Free Shipping";
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getFreeShippingText())) {
                header = dynamicHeader.getHeaderMetaData().getFreeShippingText();
            } else {
                header = "Free Shipping";
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            header = "Free Shipping";
        }
        return header;
    }

    /**
     * Ignores the state argument and reports false for every input.
     */
    public boolean isStorePartiallySupported(String state) {
        return false;
    }

    /**
     * The configured value is parsed with Integer.valueOf. Text such as "65%" throws
     * NumberFormatException, which is caught and leaves the default of 65 in place.
     */
    public int getPdpImgHeight() {
        int pdpImgHeight = PDP_IMG_HEIGHT;
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getPdpImageHeightInPercent())) {
                pdpImgHeight = Integer.valueOf(dynamicHeader.getHeaderMetaData().getPdpImageHeightInPercent());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return pdpImgHeight;
    }

    /**
     * Falls back to HAPPY_CUSTOMERS_TEXT when the configured text is absent or empty, or when the
     * lookup throws.
     */
    public String getHappyCustomersText() {
        String header = HAPPY_CUSTOMERS_TEXT;
        try {
            DynamicHeaders dynamicHeader = DynamicHeadersUtil.getInstance(context).getDynamicHeadersFromJSON();
            if (dynamicHeader.getHeaderMetaData() != null && !Utils.isEmpty(dynamicHeader.getHeaderMetaData().getHappyCustomersText())) {
                header = dynamicHeader.getHeaderMetaData().getHappyCustomersText();
            } else {
                header = HAPPY_CUSTOMERS_TEXT;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            header = HAPPY_CUSTOMERS_TEXT;
        }
        return header;
    }
}
