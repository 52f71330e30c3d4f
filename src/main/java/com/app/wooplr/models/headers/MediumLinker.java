/*
 * Holds six string values, each bound by LoganSquare to a JSON key of the same name through the
 * accessors below. Every field starts null and stays null when its key is missing or null in the
 * payload. Null fields are left out when the object is written back.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MediumLinker {

    /**
     * The setters neither check nor trim input, so whatever string the parser yields is stored as
     * given.
     */
    @JsonField
    private String product;

    @JsonField
    private String collection;

    @JsonField
    private String search;

    @JsonField
    private String mystore;

    @JsonField
    private String earnings;

    @JsonField
    private String look;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getMystore() {
        return mystore;
    }

    public void setMystore(String mystore) {
        this.mystore = mystore;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getLook() {
        return look;
    }

    public void setLook(String look) {
        this.look = look;
    }
}
