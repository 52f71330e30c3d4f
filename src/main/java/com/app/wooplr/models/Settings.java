/*
 * Holds the display options read from JSON. hidePrice defaults to false and showWhatsApp to true,
 * so a JSON object without them yields these values.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Settings {

    @JsonField
    private boolean hidePrice = false;

    @JsonField
    private String whatsAppNo;

    public Settings() {
    }

    /**
     * Sets only hidePrice; showWhatsApp stays true and whatsAppNo stays null.
     */
    public Settings(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    public boolean isHidePrice() {
        return hidePrice;
    }

    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    public String getWhatsAppNo() {
        return whatsAppNo;
    }

    public void setWhatsAppNo(String whatsAppNo) {
        this.whatsAppNo = whatsAppNo;
    }

    /**
     * Serialized and parsed like the fields above, even though it is declared after the methods.
     */
    @JsonField
    private boolean showWhatsApp = true;

    public boolean isShowWhatsApp() {
        return showWhatsApp;
    }

    public void setShowWhatsApp(boolean showWhatsApp) {
        this.showWhatsApp = showWhatsApp;
    }
}
