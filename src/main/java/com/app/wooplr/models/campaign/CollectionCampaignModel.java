/*
 * Holds a campaign page title and its widgets as groups, a list of widget lists.
 * CollectionCampaignModel$$JsonObjectMapper reads and writes both by key.
 */
package com.app.wooplr.models.campaign;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class CollectionCampaignModel {
    /**
     * After parsing this may contain null inner lists and null widgets.
     */
    @JsonField

    private List<List<CollectionCampaignWidget>> widgetsMainList;
    @JsonField
    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public List<List<CollectionCampaignWidget>> getWidgetsMainList() {
        return widgetsMainList;
    }


    public void setWidgetsMainList( List<List<CollectionCampaignWidget>> widgetsMainList) {
        this.widgetsMainList = widgetsMainList;
    }

}
