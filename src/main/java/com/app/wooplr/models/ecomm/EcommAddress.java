/*
 * LoganSquare bean for one address. It adds two derived methods: a serviceability check and a
 * conversion into the request type that edits the address. Field names double as JSON keys, which
 * is why first_name and last_name keep their snake case. Renaming any field changes the key that
 * is read.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A customer's delivery address as the address list gives it. name is the full name; older
 * addresses may have only first_name and last_name. codAvailable and pgAvailable say which
 * payments the address's pincode takes, and are false when not sent.
 */
@JsonObject
public class EcommAddress {

    @JsonField
    private String id;
    @JsonField
    private String name;
    /**
     * Kept only for parsing. getAddressRequest never copies these two fields.
     */
    @JsonField
    private String first_name;
    @JsonField
    private String last_name;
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
    @JsonField
    private String zip;
    @JsonField
    private String country;
    /**
     * Primitive booleans, which is why a missing flag reads as false.
     */
    @JsonField
    private boolean codAvailable;
    @JsonField
    private boolean pgAvailable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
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

    public boolean getCodAvailable() {
        return codAvailable;
    }

    public void setCodAvailable(boolean codAvailable) {
        this.codAvailable = codAvailable;
    }

    public boolean getPgAvailable() {
        return pgAvailable;
    }

    public void setPgAvailable(boolean pgAvailable) {
        this.pgAvailable = pgAvailable;
    }

    /**
     * True when the pincode takes at least one way of paying.
     */
    public boolean isAddressServiceable() {
        // For example, cod false and pg true gives true. When both flags are missing, both read
        // false and the address counts as not serviceable.
        return codAvailable || pgAvailable;
    }

    /**
     * A new request that edits this address: it carries this address's id and fields.
     */
    public EcommAddressRequest getAddressRequest() {
        // A new object on every call, so changing the request leaves this address untouched.
        EcommAddressRequest request = new EcommAddressRequest();
        // Copying the id is what makes the request edit this address. Without it, the request
        // carries no id.
        request.setId(id);
        // Only name is copied, not first_name or last_name. An older address that has only those
        // two fields therefore yields a request with a null name. The payment flags are not copied
        // either, since the request has no such fields.
        request.setName(name);
        request.setEmail(email);
        request.setPhone(phone);
        request.setAddress1(address1);
        request.setAddress2(address2);
        request.setLandmark(landmark);
        request.setCity(city);
        request.setProvince(province);
        request.setZip(zip);
        request.setCountry(country);
        return request;
    }
}
