/*
 * LoganSquare bean for the order reply. Its fields are filled from JSON keys with the same names,
 * and each String field is null when its key is missing.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Reply of the order call. status is false when a JSON value is missing.
 */
@JsonObject
public class EcommOrderResponse {

    @JsonField
    private boolean status;
    /**
     * Null when the reply has no order id, for example when the order failed.
     */
    @JsonField
    private String orderId;
    @JsonField
    private String paymentUrl;
    @JsonField
    private String customerId;
    /**
     * Null when the reply sends no error text. The accessors add no default message.
     */
    @JsonField
    private String errorMessage;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
