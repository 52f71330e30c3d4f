/*
 * LoganSquare bean for one pincode lookup. Each field is filled from the JSON key that matches its
 * name, so the spelling servicable is also the key that is read. Renaming a field breaks its
 * parsing without any error.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Reply of the pincode lookup. The flags are false when absent, so an empty instance reads as
 * not serviceable.
 */
@JsonObject
public class EcommPincodeResponse {

    /**
     * Parsed on its own from the reply. Nothing here derives it from the cod and pg flags, so
     * servicable can be true while both of those are false.
     */
    @JsonField
    private boolean servicable;
    @JsonField
    private boolean codAvailable;
    @JsonField
    private boolean pgAvailable;
    @JsonField
    private String city;
    @JsonField
    private String state;
    @JsonField
    private String address;
    @JsonField
    private String country;
    /**
     * Null when the reply has no messages. The list is stored as given.
     */
    @JsonField
    private List<EcommMessage> messages;

    public boolean isServicable() {
        return servicable;
    }

    public void setServicable(boolean servicable) {
        this.servicable = servicable;
    }

    public boolean isCodAvailable() {
        return codAvailable;
    }

    public void setCodAvailable(boolean codAvailable) {
        this.codAvailable = codAvailable;
    }

    public boolean isPgAvailable() {
        return pgAvailable;
    }

    public void setPgAvailable(boolean pgAvailable) {
        this.pgAvailable = pgAvailable;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<EcommMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EcommMessage> messages) {
        this.messages = messages;
    }
}
