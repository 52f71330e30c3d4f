/*
 * Holds three string fields and two nested objects that ShareMerchandising$$JsonObjectMapper fills
 * and reads. Each field carries JsonField, so LoganSquare maps it to a JSON key of the same name.
 * Getters and setters pass references straight through with no checks; a null value means the
 * field is left out when written.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ShareMerchandising {
    @JsonField
    private String internationalDeliveryTime;
    @JsonField
    private String localDeliveryTime;
    @JsonField
    private String localAndInternationalDeliveryTime;
    /**
     * Parsed by the ShareMerchandisingProduct mapper; null when the JSON value was absent, null or
     * not an object.
     */
    @JsonField
    private ShareMerchandisingProduct product;
    /**
     * Parsed by the ShareMerchandisingCollection mapper, with the same null cases as product.
     */
    @JsonField
    private ShareMerchandisingCollection collection;

    public String getInternationalDeliveryTime() {
        return this.internationalDeliveryTime;
    }

    public void setInternationalDeliveryTime(
            String internationalDeliveryTime) {
        this.internationalDeliveryTime = internationalDeliveryTime;
    }

    public String getLocalDeliveryTime() {
        return this.localDeliveryTime;
    }

    public void setLocalDeliveryTime(String localDeliveryTime) {
        this.localDeliveryTime = localDeliveryTime;
    }

    public String getLocalAndInternationalDeliveryTime() {
        return this.localAndInternationalDeliveryTime;
    }

    public void setLocalAndInternationalDeliveryTime(
            String localAndInternationalDeliveryTime) {
        this.localAndInternationalDeliveryTime = localAndInternationalDeliveryTime;
    }

    public ShareMerchandisingProduct getProduct() {
        return this.product;
    }

    public void setProduct(ShareMerchandisingProduct product) {
        this.product = product;
    }

    public ShareMerchandisingCollection getCollection() {
        return this.collection;
    }

    public void setCollection(ShareMerchandisingCollection collection) {
        this.collection = collection;
    }
}
