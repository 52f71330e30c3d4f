package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Every field may be null. liveOrders, signupDate and userId are strings, so numeric JSON such as
 * 3 is stored as "3".
 */
@JsonObject
public class RefferedUsers {

    @JsonField
    private String name;

    @JsonField
    private String mobile;

    @JsonField
    private String signupDate;

    @JsonField
    private String liveOrders;

    @JsonField
    private String userId;

    /**
     * This is a Boolean object, not a primitive, so a missing key or JSON null stays null and is
     * kept apart from false.
     */
    @JsonField
    private Boolean duplicateSignup;

    @JsonField
    private String errorMsg;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @param mobile The mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @return The signupDate
     */
    public String getSignupDate() {
        return signupDate;
    }

    /**
     * @param signupDate The signupDate
     */
    public void setSignupDate(String signupDate) {
        this.signupDate = signupDate;
    }

    /**
     * @return The liveOrders
     */
    public String getLiveOrders() {
        return liveOrders;
    }

    /**
     * @param liveOrders The liveOrders
     */
    public void setLiveOrders(String liveOrders) {
        this.liveOrders = liveOrders;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The duplicateSignup
     */
    public Boolean getDuplicateSignup() {
        return duplicateSignup;
    }

    /**
     * @param duplicateSignup The duplicateSignup
     */
    public void setDuplicateSignup(Boolean duplicateSignup) {
        this.duplicateSignup = duplicateSignup;
    }

    /**
     * @return The errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @param errorMsg The errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
