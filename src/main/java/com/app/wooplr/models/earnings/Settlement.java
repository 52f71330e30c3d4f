/*
 * Joins a SettlementEarnings breakdown and a SettlementInfo record under the JSON keys "earnings"
 * and "settlementInfo", which come from the field names. Either part stays null when the input
 * lacks it.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Settlement {

    @JsonField
    private SettlementEarnings earnings;
    @JsonField
    private SettlementInfo settlementInfo;

    public SettlementEarnings getEarnings() {
        return earnings;
    }

    public void setEarnings(SettlementEarnings earnings) {
        this.earnings = earnings;
    }

    public SettlementInfo getSettlementInfo() {
        return settlementInfo;
    }

    public void setSettlementInfo(SettlementInfo settlementInfo) {
        this.settlementInfo = settlementInfo;
    }

}
