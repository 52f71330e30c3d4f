/*
 * Holds four format strings for a collection's share text, read by LoganSquare. Each is meant for
 * String.format with one argument: a template without its %s drops the value, and one with an
 * extra specifier throws MissingFormatArgumentException.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Format strings for the text shared with a collection; each takes one %s.
 */
@JsonObject
public class ShareMerchandisingCollection {

    @JsonField
    private String name;
    @JsonField
    private String description;
    /**
     * Formatted like the others; a null template makes String.format throw NullPointerException.
     */
    @JsonField
    private String deliveryTime;
    @JsonField
    private String cod;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }
}
