/*
 * LoganSquare bean filled from JSON. The primitive fields fall back to 0 when their key is absent,
 * while the String and nested fields fall back to null. PaymentInfo is parsed as a nested JSON
 * object under the paymentInfo key.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One payout to the reseller. status is INITIATED, PENDING, REJECTED, APPROVED or FRAUD;
 * modeOfPayment is PAYTM or a bank transfer; createDate is in epoch milliseconds. paymentInfo is
 * the account paid to and reason why a payout was held or rejected.
 */
@JsonObject
public class SettlementInfo {

    /**
     * Primitive long, so a missing id reads as 0, not null.
     */
    @JsonField
    private long id;
    /**
     * Double, so a sum of many amounts can pick up rounding error.
     */
    @JsonField
    private double amount;
    /**
     * Epoch milliseconds, so new java.util.Date(getCreateDate()) gives the payout time. A missing
     * value reads as 0, which is the start of 1970.
     */
    @JsonField
    private long createDate;
    /**
     * Plain String, not an enum, so an unknown status still parses. A check against it must match
     * the text exactly, for example "APPROVED".
     */
    @JsonField
    private String status;
    @JsonField
    private String modeOfPayment;
    @JsonField
    private String reason;
    /**
     * Null when the payout carries no account details.
     */
    @JsonField
    private PaymentInfo paymentInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        this.modeOfPayment = modeOfPayment;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * The account a payout goes to: the Paytm number, or the bank account number.
     */
    @JsonObject
    public static class PaymentInfo {

        /**
         * Both are plain strings and either may be null. Nothing here checks that only one of them
         * is set.
         */
        @JsonField
        private String paytmPhoneNumber;
        @JsonField
        private String bankAccountNumber;

        public String getPaytmPhoneNumber() {
            return paytmPhoneNumber;
        }

        public void setPaytmPhoneNumber(String paytmPhoneNumber) {
            this.paytmPhoneNumber = paytmPhoneNumber;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        public void setBankAccountNumber(String bankAccountNumber) {
            this.bankAccountNumber = bankAccountNumber;
        }
    }
}
