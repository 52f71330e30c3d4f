/*
 * Holds twelve nullable strings that ContentLinked$$JsonObjectMapper fills from, and writes to,
 * JSON keys identical to the field names. Each field starts null, stays null when its key is
 * absent, and is left out of serialized output while null. Beyond plain getters and setters, the
 * class has no logic.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ContentLinked {
    /**
     * No name is given on these annotations, so each JSON key is the field name itself. The mapper
     * calls the accessors by name, so renaming a field or accessor means changing the mapper too.
     */
    @JsonField
    private String feed;
    @JsonField
    private String mystore;
    @JsonField
    private String search;
    @JsonField
    private String pdp;
    @JsonField
    private String plp;
    @JsonField
    private String order;
    @JsonField
    private String look;
    /**
     * The underscored names are the JSON keys and are kept in the accessor names, such as
     * setInfluencer_search, which the mapper calls directly.
     */
    @JsonField
    private String influencer_search;
    @JsonField
    private String influencer_pdp;
    @JsonField
    private String influencer_collection;
    /**
     * Like every field here, this one is read with getValueAsString, so any scalar value becomes
     * its text and objects or arrays leave it null.
     */
    @JsonField
    private String ceo;
    @JsonField
    private String campaign;

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getMystore() {
        return mystore;
    }

    public void setMystore(String mystore) {
        this.mystore = mystore;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getPdp() {
        return pdp;
    }

    public void setPdp(String pdp) {
        this.pdp = pdp;
    }

    public String getPlp() {
        return plp;
    }

    public void setPlp(String plp) {
        this.plp = plp;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getLook() {
        return look;
    }

    public void setLook(String look) {
        this.look = look;
    }

    public String getInfluencer_search() {
        return influencer_search;
    }

    public void setInfluencer_search(String influencer_search) {
        this.influencer_search = influencer_search;
    }

    public String getInfluencer_pdp() {
        return influencer_pdp;
    }

    public void setInfluencer_pdp(String influencer_pdp) {
        this.influencer_pdp = influencer_pdp;
    }

    public String getInfluencer_collection() {
        return influencer_collection;
    }

    public void setInfluencer_collection(String influencer_collection) {
        this.influencer_collection = influencer_collection;
    }

    public String getCeo() {
        return ceo;
    }

    public void setCeo(String ceo) {
        this.ceo = ceo;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
}
