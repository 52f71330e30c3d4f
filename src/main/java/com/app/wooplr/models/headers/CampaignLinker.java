/*
 * Holds the two strings that CampaignLinker$$JsonObjectMapper reads from and writes to the keys
 * "buyer" and "influencer"; both stay null until set.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CampaignLinker {
    @JsonField
    private String influencer;
    @JsonField
    private String buyer;

    public String getInfluencer() {
        return influencer;
    }

    public void setInfluencer(String influencer) {
        this.influencer = influencer;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }
}
