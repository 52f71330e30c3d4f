/*
 * JSON model of the domain list reply. status is a primitive, so a reply without it reads as
 * false; a missing response leaves the list null.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Reply of the domain list call: the status and the domains a store can use.
 */
@JsonObject
public class DomainlistResponse {

    @JsonField
    private boolean status;
    @JsonField
    private List<String> response;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<String> getResponse() {
        return response;
    }

    public void setResponse(List<String> response) {
        this.response = response;
    }
}
