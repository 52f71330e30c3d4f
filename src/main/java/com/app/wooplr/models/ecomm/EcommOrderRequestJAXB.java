/*
 * LoganSquare body that the app builds before it places an order. Products are added one line at a
 * time through addProduct, and the address, contact, payment and check flags are set through the
 * setters. Nothing here validates the request or derives one field from another.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the order call: what is bought, where it goes, how it is paid ("PG" or "COD") and the
 * checks the chosen price breakup asks for.
 */
@JsonObject
public class EcommOrderRequestJAXB {

    @JsonField
    private String paymentType;
    @JsonField
    private boolean fromCart;
    @JsonField
    private String platform;
    /**
     * Starts as an empty list so addProduct works right after construction. setProducts or parsing
     * may still replace it with null.
     */
    @JsonField
    private List<OrderProduct> products = new ArrayList<>();
    @JsonField
    private EcommAddress shippingAddress;
    @JsonField
    private String email;
    @JsonField
    private String phoneNo;
    @JsonField
    private String name;
    /**
     * The four check flags are primitive booleans, so each is false unless set.
     */
    @JsonField
    private boolean onHoldReq;
    @JsonField
    private boolean otpReq;
    @JsonField
    private boolean callOnHoldReq;
    @JsonField
    private boolean ivrOnHoldReq;
    /**
     * Set on its own. Nothing here adds the product lines into it, so it stays 0.0 until
     * setTotalPrice is called.
     */
    @JsonField
    private double totalPrice;

    /**
     * Adds one product line. totalPrice is what the customer pays for it and socialSellerPrice the
     * price the reseller set.
     */
    public void addProduct(String productId, String skuId, double totalPrice, double socialSellerPrice) {
        // Guards against a null list left by setProducts(null) or by parsing, so adding never
        // throws.
        if (products == null) {
            products = new ArrayList<>();
        }
        // Each call appends a new line, with no merging. Two calls with the same skuId give two
        // lines, not one line with a quantity of 2.
        products.add(new OrderProduct(productId, skuId, totalPrice, socialSellerPrice));
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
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

    public List<OrderProduct> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list, not a copy, so later addProduct calls append into that same list.
     */
    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }

    public EcommAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(EcommAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnHoldReq() {
        return onHoldReq;
    }

    public void setOnHoldReq(boolean onHoldReq) {
        this.onHoldReq = onHoldReq;
    }

    public boolean isOtpReq() {
        return otpReq;
    }

    public void setOtpReq(boolean otpReq) {
        this.otpReq = otpReq;
    }

    public boolean isCallOnHoldReq() {
        return callOnHoldReq;
    }

    public void setCallOnHoldReq(boolean callOnHoldReq) {
        this.callOnHoldReq = callOnHoldReq;
    }

    public boolean isIvrOnHoldReq() {
        return ivrOnHoldReq;
    }

    public void setIvrOnHoldReq(boolean ivrOnHoldReq) {
        this.ivrOnHoldReq = ivrOnHoldReq;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * One product line of an order.
     */
    @JsonObject
    public static class OrderProduct {

        @JsonField
        private String productId;
        @JsonField
        private String skuId;
        /**
         * The price for this line only, separate from the order-level totalPrice.
         */
        @JsonField
        private double totalPrice;
        @JsonField
        private double socialSellerPrice;

        /**
         * LoganSquare needs this no-argument constructor to create lines while parsing.
         */
        public OrderProduct() {
        }

        /**
         * For example, addProduct("p1", "s1", 499.0, 450.0) builds a line whose fields hold
         * exactly those four values.
         */
        public OrderProduct(String productId, String skuId, double totalPrice, double socialSellerPrice) {
            this.productId = productId;
            this.skuId = skuId;
            this.totalPrice = totalPrice;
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

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getSocialSellerPrice() {
            return socialSellerPrice;
        }

        public void setSocialSellerPrice(double socialSellerPrice) {
            this.socialSellerPrice = socialSellerPrice;
        }
    }
}
