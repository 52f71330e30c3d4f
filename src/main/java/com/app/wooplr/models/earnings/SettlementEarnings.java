/*
 * Holds three amounts as boxed Doubles so each can be null, bound to the capitalised JSON keys
 * "Bonus", "Orders" and "Views". A null means the key was missing or held JSON null, which is
 * distinct from an explicit 0.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SettlementEarnings {


    @JsonField(name = "Bonus")
    private Double Bonus;
    @JsonField(name = "Orders")
    private Double Orders;
    @JsonField(name = "Views")
    private Double Views;

    public Double getViews() {
        return Views;
    }

    public void setViews(Double views) {
        Views = views;
    }

    public Double getBonus() {
        return Bonus;
    }

    public void setBonus(Double bonus) {
        Bonus = bonus;
    }

    public Double getOrders() {
        return Orders;
    }

    public void setOrders(Double orders) {
        Orders = orders;
    }

}
