/*
 * Holds eight string values that WebViewUrlsHeader$$JsonObjectMapper reads from and writes to
 * JSON, with a plain getter and setter for each field and no other logic.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class WebViewUrlsHeader {

    @JsonField
    private String feed;
    @JsonField
    private String earnings;
    @JsonField
    private String help;
    @JsonField
    private String editStoreDetails;
    @JsonField
    private String myStoreOrders;
    @JsonField
    private String createPromoCode;
    @JsonField
    private String createNewCollection;
    @JsonField
    private String editPayoutMethod;

    public String getFeed() {
        return feed;
    }

    /**
     * Setters store the value as given, null included, with no checks. The mapper calls the setter
     * for each key that matches.
     */
    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getEditStoreDetails() {
        return editStoreDetails;
    }

    public void setEditStoreDetails(String editStoreDetails) {
        this.editStoreDetails = editStoreDetails;
    }

    public String getMyStoreOrders() {
        return myStoreOrders;
    }

    public void setMyStoreOrders(String myStoreOrders) {
        this.myStoreOrders = myStoreOrders;
    }

    public String getCreatePromoCode() {
        return createPromoCode;
    }

    public void setCreatePromoCode(String createPromoCode) {
        this.createPromoCode = createPromoCode;
    }

    public String getCreateNewCollection() {
        return createNewCollection;
    }

    public void setCreateNewCollection(String createNewCollection) {
        this.createNewCollection = createNewCollection;
    }

    public String getEditPayoutMethod() {
        return editPayoutMethod;
    }

    public void setEditPayoutMethod(String editPayoutMethod) {
        this.editPayoutMethod = editPayoutMethod;
    }
}
