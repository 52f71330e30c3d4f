/*
 * Holds a cart's price breakdown as read from JSON: a map of names to text values, an ordered list
 * of the same entries, per-item breakdowns, totals, messages and several flags. onParseComplete
 * builds the ordered list from the map when the list arrives empty. getBreakupOrder does the same
 * through checkNulls whenever the list is still null, so the list can be read on an object that
 * was never parsed. Validity arrives as text, and getBreakupValidity turns it into a boolean.
 */
package com.app.wooplr.models.ecomm;

import com.app.wooplr.utils.Utils;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@JsonObject
public class EcommCartPriceBreakup {
    @JsonField
    private LinkedHashMap<String, String> breakup;
    @JsonField
    private ArrayList<KeyValue> breakupOrder;
    @JsonField
    private List<EcommItemPriceBreakup> itemPriceBreakup;
    @JsonField
    private Double totalPrice;
    @JsonField
    private Float overallDiscount;
    @JsonField
    private Float overallDiscountAmount;
    @JsonField
    private String paymentType;
    @JsonField
    private String valid;
    @JsonField
    private List<EcommMessage> messageList;
    @JsonField
    private boolean onHoldReq = false;
    @JsonField
    private boolean otpReq = false;
    /**
     * Starts false, like the other flags, through Java's default for booleans.
     */
    @JsonField
    private boolean pincodeBasedValidity;
    @JsonField
    private boolean ivrOnHoldReq = false;
    @JsonField
    private boolean callOnHoldReq = false;

    public Float getOverallDiscount() {
        return overallDiscount;
    }

    public void setOverallDiscount(Float overallDiscount) {
        this.overallDiscount = overallDiscount;
    }

    public Float getOverallDiscountAmount() {
        return overallDiscountAmount;
    }

    public void setOverallDiscountAmount(Float overallDiscountAmount) {
        this.overallDiscountAmount = overallDiscountAmount;
    }

    public List<EcommItemPriceBreakup> getItemPriceBreakup() {
        return itemPriceBreakup;
    }

    public void setItemPriceBreakup(List<EcommItemPriceBreakup> itemPriceBreakup) {
        this.itemPriceBreakup = itemPriceBreakup;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public LinkedHashMap<String, String> getBreakup() {
        return breakup;
    }

    public void setBreakup(LinkedHashMap<String, String> breakup) {
        this.breakup = breakup;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns the stored list itself, not a copy. A null list is first rebuilt from breakup, but
     * an empty list set through the setter is returned empty.
     */
    public ArrayList<KeyValue> getBreakupOrder() {
        checkNulls();
        return breakupOrder;
    }

    public void setBreakupOrder(ArrayList<KeyValue> breakupOrder) {
        this.breakupOrder = breakupOrder;
    }

    // Builds the ordered breakup list from the breakup map when none was supplied
    @OnJsonParseComplete
    public void onParseComplete() {
        // An empty list counts as missing and is replaced, even when breakup has nothing to add. A
        // non-empty breakupOrder is kept as given, even if it differs from breakup. Example:
        // breakup {"a":"10","b":"2"} with no breakupOrder gives [KeyValue(a,10), KeyValue(b,2)] in
        // that order.
        if (breakupOrder == null || breakupOrder.size() == 0) {
            breakupOrder = new ArrayList<>();
            if (breakup != null && breakup.size() > 0) {
                Set<String> keys = breakup.keySet();
                for (String str : keys) {
                    breakupOrder.add(new KeyValue(str, breakup.get(str)));
                }
            }
        }
    }

    public List<EcommMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<EcommMessage> messageList) {
        this.messageList = messageList;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    /**
     * Returns true only when the helper accepts valid and Boolean.valueOf reads it as true, which
     * happens for "true" in any letter case. Values such as "yes", "1" or null give false.
     */
    public boolean getBreakupValidity() {
        try {
            if (Utils.isNonNullAndNonEmpty(valid))
                return Boolean.valueOf(valid);
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void checkNulls() {
        // The rebuild runs only for null, so an empty list set by a caller is not replaced here.
        if (breakupOrder == null)
            onParseComplete();
    }

    public boolean isPincodeBasedValidity() {
        return pincodeBasedValidity;
    }

    public void setPincodeBasedValidity(boolean pincodeBasedValidity) {
        this.pincodeBasedValidity = pincodeBasedValidity;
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

    public boolean isIvrOnHoldReq() {
        return ivrOnHoldReq;
    }

    public void setIvrOnHoldReq(boolean ivrOnHoldReq) {
        this.ivrOnHoldReq = ivrOnHoldReq;
    }

    public boolean isCallOnHoldReq() {
        return callOnHoldReq;
    }

    public void setCallOnHoldReq(boolean callOnHoldReq) {
        this.callOnHoldReq = callOnHoldReq;
    }
}
