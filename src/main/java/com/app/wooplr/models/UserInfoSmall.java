/*
 * LoganSquare bean of five strings, each filled from the JSON key with the same name. Each is null
 * when the reply leaves it out. The accessors add no checks or defaults and never combine fields.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One account of a mobile number that has several, as the OTP and default-account replies list
 * them.
 */
@JsonObject
public class UserInfoSmall {

    @JsonField
    private String id;
    /**
     * First and last name are kept apart. Nothing here joins them into one display name, so a null
     * in either shows up as it is.
     */
    @JsonField
    private String fname;
    @JsonField
    private String lname;
    /**
     * Both stay null when the reply omits them. They are stored and returned unchanged.
     */
    @JsonField
    private String preferredDomain;
    @JsonField
    private String subDomainUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getPreferredDomain() {
        return preferredDomain;
    }

    public void setPreferredDomain(String preferredDomain) {
        this.preferredDomain = preferredDomain;
    }

    public String getSubDomainUrl() {
        return subDomainUrl;
    }

    public void setSubDomainUrl(String subDomainUrl) {
        this.subDomainUrl = subDomainUrl;
    }
}
