/*
 * Holds four integer positions, an optional Boolean flag and a list of MeTabOption entries.
 * LoganSquare binds all of these to JSON through the accessors below.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class MeTabHeader {

    /**
     * The explicit 0 initializers match the int default. A payload that omits the key or holds
     * null also yields 0 through the mapper.
     */
    @JsonField
    private int languageOptionPos = 0;

    @JsonField
    private int storeSettingsPos = 0;

    @JsonField
    private int whatsAppSettingPos = 0;

    @JsonField
    private int notificationSettingPos = 0;

    /**
     * The boxed type keeps absent or null distinct from false. Callers that unbox
     * getEnableMyActivity() must check for null first, or unboxing throws.
     */
    @JsonField
    private Boolean enableMyActivity;

    /**
     * Null unless the payload holds an array. The getter returns the stored list itself, not a
     * copy.
     */
    @JsonField
    private List<MeTabOption> optionsList;

    public int getLanguageOptionPos() {
        return languageOptionPos;
    }

    public void setLanguageOptionPos(int languageOptionPos) {
        this.languageOptionPos = languageOptionPos;
    }

    public List<MeTabOption> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<MeTabOption> optionsList) {
        this.optionsList = optionsList;
    }

    public int getStoreSettingsPos() {
        return storeSettingsPos;
    }

    public void setStoreSettingsPos(int storeSettingsPos) {
        this.storeSettingsPos = storeSettingsPos;
    }

    public int getWhatsAppSettingPos() {
        return whatsAppSettingPos;
    }

    public void setWhatsAppSettingPos(int whatsAppSettingPos) {
        this.whatsAppSettingPos = whatsAppSettingPos;
    }

    public int getNotificationSettingPos() {
        return notificationSettingPos;
    }

    public void setNotificationSettingPos(int notificationSettingPos) {
        this.notificationSettingPos = notificationSettingPos;
    }

    public Boolean getEnableMyActivity() {
        return enableMyActivity;
    }

    public void setEnableMyActivity(Boolean enableMyActivity) {
        this.enableMyActivity = enableMyActivity;
    }
}
