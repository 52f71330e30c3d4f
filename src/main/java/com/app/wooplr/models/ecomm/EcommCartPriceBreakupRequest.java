/*
 * Carries a cart price breakup request: the products, whether it comes from the cart, the platform
 * text, the shipping address and a version string.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class EcommCartPriceBreakupRequest {

    @JsonField
    private List<EcommCartPriceBreakupItem> products;

    @JsonField
    private boolean fromCart;

    @JsonField
    private String platform;

    @JsonField
    private EcommAddress shippingAddress;

    @JsonField
    private String version;

    public List<EcommCartPriceBreakupItem> getProducts() {
        return products;
    }

    public void setProducts(List<EcommCartPriceBreakupItem> products) {
        this.products = products;
    }

    public boolean isFromCart() {
        return fromCart;
    }

    public void setFromCart(boolean fromCart) {
        this.fromCart = fromCart;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public EcommAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(EcommAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getVersion() {
        // Overwrites the field on every read, so a value given to setVersion or parsed from JSON
        // is replaced. Callers, including the mapper, always see "4".
        version = "4";
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
