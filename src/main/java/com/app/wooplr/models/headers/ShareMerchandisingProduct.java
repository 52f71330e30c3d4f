/*
 * Holds seven share-text templates for a product, parsed by LoganSquare. name, brand, description,
 * size and deliveryTime each go through String.format with one value. international and cod take
 * no value and are whole lines of text.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Format strings for the text shared with a product; each but international and cod takes one
 * %s.
 */
@JsonObject
public class ShareMerchandisingProduct {

    @JsonField
    private String name;
    @JsonField
    private String brand;
    @JsonField
    private String description;
    /**
     * Expects one %s for the size; String.format with a template that lacks it silently omits the
     * size.
     */
    @JsonField
    private String size;
    @JsonField
    private String deliveryTime;
    /**
     * Has no %s; passing this through String.format leaves it unchanged only while it contains no
     * % character.
     */
    @JsonField
    private String international;
    @JsonField
    private String cod;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getInternational() {
        return international;
    }

    public void setInternational(String international) {
        this.international = international;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }
}
