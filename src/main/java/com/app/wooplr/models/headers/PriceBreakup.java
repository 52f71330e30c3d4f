/*
 * Holds the values that PriceBreakup$$JsonObjectMapper reads and writes: three string keys and a
 * map from string to PriceBreakupKeys. The JsonObject and JsonField annotations mark the class and
 * each field for LoganSquare, with JSON names equal to the field names. Getters and setters store
 * and return references as given, so the map returned is the same instance the caller or mapper
 * set, and changes to it show through.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class PriceBreakup {
    @JsonField
    private String commonDiscountKeyFromBreakup;
    @JsonField
    private String onlineDiscountKeyFromBreakup;
    @JsonField
    private String shippingChargesKeyFromBreakup;
    /**
     * Null when absent or when the JSON value was not an object; entries may hold null values.
     */
    @JsonField
    private Map<String, PriceBreakupKeys> priceBreakupKeysMap;

    public String getOnlineDiscountKeyFromBreakup() {
        return this.onlineDiscountKeyFromBreakup;
    }

    public void setOnlineDiscountKeyFromBreakup(
            String onlineDiscountKeyFromBreakup) {
        this.onlineDiscountKeyFromBreakup = onlineDiscountKeyFromBreakup;
    }

    public String getCommonDiscountKeyFromBreakup() {
        return this.commonDiscountKeyFromBreakup;
    }

    public void setCommonDiscountKeyFromBreakup(
            String commonDiscountKeyFromBreakup) {
        this.commonDiscountKeyFromBreakup = commonDiscountKeyFromBreakup;
    }

    public Map<String, PriceBreakupKeys> getPriceBreakupKeysMap() {
        return this.priceBreakupKeysMap;
    }

    public void setPriceBreakupKeysMap(
            Map<String, PriceBreakupKeys> priceBreakupKeysMap) {
        this.priceBreakupKeysMap = priceBreakupKeysMap;
    }

    public String getShippingChargesKeyFromBreakup() {
        return shippingChargesKeyFromBreakup;
    }

    public void setShippingChargesKeyFromBreakup(String shippingChargesKeyFromBreakup) {
        this.shippingChargesKeyFromBreakup = shippingChargesKeyFromBreakup;
    }
}
