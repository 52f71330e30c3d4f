/*
 * Identifies one product line of a price breakup request by product and SKU, together with a
 * price. Equality and hashing use the two identifiers only.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EcommCartPriceBreakupItem {

    @JsonField
    private String productId;

    @JsonField
    private String skuId;

    @JsonField
    private Double socialSellerPrice;

    public EcommCartPriceBreakupItem() {
    }

    public EcommCartPriceBreakupItem(String productId, String skuId, Double socialSellerPrice) {
        this.productId = productId;
        this.skuId = skuId;
        this.socialSellerPrice = socialSellerPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public Double getSocialSellerPrice() {
        return socialSellerPrice;
    }

    public void setSocialSellerPrice(Double socialSellerPrice) {
        this.socialSellerPrice = socialSellerPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EcommCartPriceBreakupItem that = (EcommCartPriceBreakupItem) o;

        if (productId != null ? !productId.equals(that.productId) : that.productId != null)
            return false;
        return !(skuId != null ? !skuId.equals(that.skuId) : that.skuId != null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items share a hash. With both ids null the
        // hash is 0.
        int result = productId != null ? productId.hashCode() : 0;
        result = 31 * result + (skuId != null ? skuId.hashCode() : 0);
        return result;
    }
}
