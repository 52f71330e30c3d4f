/*
 * Holds a shopping cart as parsed from JSON: flags, messages, products and price breakups grouped
 * by payment type. From the price breakups, makeBreakUpMap builds three lookups: item price
 * entries keyed by SKU and payment type, one total per payment type, and the set of product and
 * SKU pairs. setUpIndividualPriceBreakups then gives each product its PG and COD entries and asks
 * it to validate itself. Getters for the lookups build them on first use through checkNulls, so a
 * cart built by hand can still be queried.
 */
package com.app.wooplr.models.ecomm;

import android.text.Spanned;

import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

@JsonObject
public class EcommCart {
    @JsonField
    private boolean valid;
    @JsonField
    private List<EcommCartItem> products;
    @JsonField
    private List<EcommCartPriceBreakup> priceBreakup;
    @JsonField
    private Integer totalCount;
    @JsonField
    private String promotionalText;
    @JsonField
    private String error;
    @JsonField
    private String appliedPromocode;
    /**
     * Has no JsonField annotation, so the mapper never reads or writes it. It is set only through
     * setErrorSpan.
     */
    private Spanned errorSpan;
    @JsonField
    private List<EcommMessage> messageList;
    @JsonField
    private boolean onHoldReq=false;
    @JsonField
    private boolean otpReq=false;

    public String getPromotionalText() {
        return promotionalText;
    }

    public void setPromotionalText(String promotionalText) {
        this.promotionalText = promotionalText;
    }


    public List<EcommCartItem> getProducts() {
        return products;
    }

    public void setProducts(List<EcommCartItem> products) {
        this.products = products;
    }

    public List<EcommCartPriceBreakup> getPriceBreakup() {
        return priceBreakup;
    }

    public void setPriceBreakup(List<EcommCartPriceBreakup> priceBreakup) {
        this.priceBreakup = priceBreakup;
    }

    /**
     * Example: one breakup with payment type "PG" holding an item with SKU "12" gives the key
     * "12-PG" and a "PG" total, and a null SKU would give "null-PG".
     */
    @OnJsonParseComplete
    public void makeBreakUpMap() {
        WooplrLogger.d("breakup make called");
        // With no price breakups nothing is built, and the lookup fields keep whatever they held
        // before.
        if (getPriceBreakup() != null) {
            this.skuIdToBreakupMap = new LinkedHashMap<>();
            this.paymentTypeToTotalBreakUpMap = new LinkedHashMap<>();
            this.cartItemsList = new LinkedHashSet<>();
            for (EcommCartPriceBreakup item : getPriceBreakup()) {
                // Each payment type group lists per-item entries. A later entry with the same SKU
                // and payment type replaces an earlier one in the map.
                for (EcommItemPriceBreakup priceItem : item.getItemPriceBreakup()) {
                    cartItemsList.add(new EcommCartPriceBreakupItem(priceItem.getProductId(), priceItem.getSkuId(), null));
                    // keyed as "<skuId>-<paymentType>"
                    this.skuIdToBreakupMap.put(String.format("%s-%s", priceItem.getSkuId(), item.getPaymentType()), priceItem);
                }
                // One total per payment type, so a repeated payment type keeps the last group.
                this.paymentTypeToTotalBreakUpMap.put(item.getPaymentType(), item);
            }
            // Called after all three fields are set, so the checkNulls inside getBreakUpForItem
            // finds them and does not build again.
            setUpIndividualPriceBreakups();
        }
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Derived from priceBreakup and not part of the JSON. They are filled by makeBreakUpMap,
     * checkNulls or the setters.
     */
    private LinkedHashSet<EcommCartPriceBreakupItem> cartItemsList;
    private LinkedHashMap<String, EcommItemPriceBreakup> skuIdToBreakupMap;
    private LinkedHashMap<String, EcommCartPriceBreakup> paymentTypeToTotalBreakUpMap;

    public LinkedHashSet<EcommCartPriceBreakupItem> getCartItemsList() {
        // Builds the lookups first if any of them is still null.
        checkNulls();
        return cartItemsList;
    }

    public void setCartItemsList(LinkedHashSet<EcommCartPriceBreakupItem> cartItemsList) {
        this.cartItemsList = cartItemsList;
    }

    public EcommItemPriceBreakup getBreakUpForItem(String id, String paymentType) {
        checkNulls();
        // Uses the same "<id>-<paymentType>" key as the build, and gives null when there is no
        // such entry, for example an item with no COD price.
        return skuIdToBreakupMap.get(String.format("%s-%s", id, paymentType));
    }

    public EcommCartPriceBreakup getBreakUpForPaymentType(String paymentType) {
        checkNulls();
        return paymentTypeToTotalBreakUpMap.get(paymentType);
    }

    public LinkedHashMap<String, EcommItemPriceBreakup> getSkuIdToBreakupMap() {
        checkNulls();
        return skuIdToBreakupMap;
    }

    public void setSkuIdToBreakupMap(LinkedHashMap<String, EcommItemPriceBreakup> skuIdToBreakupMap) {
        this.skuIdToBreakupMap = skuIdToBreakupMap;
    }

    public LinkedHashMap<String, EcommCartPriceBreakup> getPaymentTypeToTotalBreakUpMap() {
        checkNulls();
        return paymentTypeToTotalBreakUpMap;
    }

    public void setPaymentTypeToTotalBreakUpMap(LinkedHashMap<String, EcommCartPriceBreakup> paymentTypeToTotalBreakUpMap) {
        this.paymentTypeToTotalBreakUpMap = paymentTypeToTotalBreakUpMap;
    }

    public void setUpIndividualPriceBreakups() {
        for (EcommCartItem item : getProducts()) {
            // The lookup key is the product's SKU db id, so it has to match the SKU id in the
            // price breakup for a product to get its prices.
            item.setPgBreakup(getBreakUpForItem(item.getSkuDbId(), "PG"));
            item.setCodBreakup(getBreakUpForItem(item.getSkuDbId(), "COD"));
            // Runs after both breakups are set, so validation sees the PG and COD prices.
            item.validateItem();
        }
    }

    public String getAppliedPromocode() {
        return appliedPromocode;
    }

    public void setAppliedPromocode(String appliedPromocode) {
        this.appliedPromocode = appliedPromocode;
    }

    public Spanned getErrorSpan() {
        return errorSpan;
    }

    public void setErrorSpan(Spanned errorSpanned) {
        this.errorSpan = errorSpanned;
    }

    // Rebuilds the lookup structures if they have not been built yet.
    private void checkNulls() {
        // If any one of the three is null, all of them are rebuilt. Any still null afterwards,
        // because there are no price breakups, becomes empty, so later getters return empty
        // collections.
        if (skuIdToBreakupMap == null || cartItemsList == null || paymentTypeToTotalBreakUpMap == null) {
            makeBreakUpMap();
            if (skuIdToBreakupMap == null) {
                skuIdToBreakupMap = new LinkedHashMap<>();
            }
            if (cartItemsList == null) {
                cartItemsList = new LinkedHashSet<>();
            }
            if (paymentTypeToTotalBreakUpMap == null) {
                paymentTypeToTotalBreakUpMap = new LinkedHashMap<>();
            }
            // Assigns item breakups again against the maps as they now stand, which gives products
            // null breakups when the maps are empty.
            setUpIndividualPriceBreakups();
        }
    }

    public List<EcommMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<EcommMessage> messageList) {
        this.messageList = messageList;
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
}
