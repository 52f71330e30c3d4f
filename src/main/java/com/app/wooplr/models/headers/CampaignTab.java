/*
 * Holds one tab's settings: five strings, two flags and a map of CampaignTabMultiLang entries
 * keyed by string, all read and written by CampaignTab$$JsonObjectMapper. Strings and the map stay
 * null until set and are then omitted from output. The flags default to false and are always
 * written.
 */
package com.app.wooplr.models.headers;

import com.app.wooplr.models.campaign.CampaignTabMultiLang;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class CampaignTab {

    @JsonField
    private String url;
    @JsonField
    private String tabIconNormal;
    @JsonField
    private String tabIconSelected;
    @JsonField
    private String tabName;
    @JsonField
    private String title;
    @JsonField
    private boolean showToolBar;
    @JsonField
    private boolean needDomain;
    /**
     * The JSON key is "multiLang", while the field and its accessors use multiLangMap. The
     * explicit name keeps the key fixed whatever the field is called.
     */
    @JsonField(name = "multiLang")
    private Map<String, CampaignTabMultiLang> multiLangMap;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTabIconNormal() {
        return tabIconNormal;
    }

    public void setTabIconNormal(String tabIconNormal) {
        this.tabIconNormal = tabIconNormal;
    }

    public String getTabIconSelected() {
        return tabIconSelected;
    }

    public void setTabIconSelected(String tabIconSelected) {
        this.tabIconSelected = tabIconSelected;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setShowToolBar(boolean showToolBar) {
        this.showToolBar = showToolBar;
    }

    public boolean isNeedDomain() {
        return needDomain;
    }

    public void setNeedDomain(boolean needDomain) {
        this.needDomain = needDomain;
    }

    public Map<String, CampaignTabMultiLang> getMultiLangMap() {
        return multiLangMap;
    }

    /**
     * The reference is stored as given, so later changes the caller makes to the map show through
     * this object. The parser passes either a new HashMap or null.
     */
    public void setMultiLangMap(Map<String, CampaignTabMultiLang> multiLangMap) {
        this.multiLangMap = multiLangMap;
    }
}
