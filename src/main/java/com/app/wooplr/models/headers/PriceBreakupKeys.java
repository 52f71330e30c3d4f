/*
 * Holds the two string keys that make up each value in PriceBreakup's priceBreakupKeysMap, mapped
 * by LoganSquare through PriceBreakupKeys$$JsonObjectMapper to JSON fields of the same names.
 * Either may be null, and serialize then omits it.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PriceBreakupKeys {
    @JsonField
    private String commonDiscountKey;
    @JsonField
    private String onlineDiscountKey;

    public String getCommonDiscountKey() {
        return commonDiscountKey;
    }

    public void setCommonDiscountKey(String commonDiscountKey) {
        this.commonDiscountKey = commonDiscountKey;
    }

    public String getOnlineDiscountKey() {
        return onlineDiscountKey;
    }

    public void setOnlineDiscountKey(String onlineDiscountKey) {
        this.onlineDiscountKey = onlineDiscountKey;
    }
}
