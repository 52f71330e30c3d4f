/*
 * LoganSquare body with the same editable fields as EcommAddress, minus first_name, last_name and
 * the payment flags. It can be built by EcommAddress.getAddressRequest or filled by hand. Field
 * names are the JSON keys written.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Body that creates an address, or edits the one whose id it carries.
 */
@JsonObject
public class EcommAddressRequest {

    /**
     * Stays null unless set, as in a request built by hand for a new address.
     */
    @JsonField
    private String id;
    /**
     * One full-name field. There is no first and last split here.
     */
    @JsonField
    private String name;
    @JsonField
    private String email;
    @JsonField
    private String phone;
    @JsonField
    private String address1;
    @JsonField
    private String address2;
    @JsonField
    private String landmark;
    @JsonField
    private String city;
    @JsonField
    private String province;
    /**
     * Held as a String, so a pincode keeps any leading zeros.
     */
    @JsonField
    private String zip;
    @JsonField
    private String country;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store values as given, with no trimming or validation, so empty or malformed input
     * goes into the body unchanged.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
