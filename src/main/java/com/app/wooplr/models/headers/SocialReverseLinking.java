/*
 * Groups four nested objects, read and written through SocialReverseLinking$$JsonObjectMapper
 * under JSON names equal to the field names. Any of them may be null: parse leaves them null when
 * the value is absent, null or not an object, and serialize then omits them. Accessors store and
 * return the same references without copying.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SocialReverseLinking {
    @JsonField
    private CampaignLinker campaignLinker;
    @JsonField
    private SourceLinker sourceLinker;
    @JsonField
    private MediumLinker mediumLinker;
    @JsonField
    private ContentLinked contentLinked;

    public CampaignLinker getCampaignLinker() {
        return this.campaignLinker;
    }

    public void setCampaignLinker(CampaignLinker campaignLinker) {
        this.campaignLinker = campaignLinker;
    }

    public SourceLinker getSourceLinker() {
        return this.sourceLinker;
    }

    public void setSourceLinker(SourceLinker sourceLinker) {
        this.sourceLinker = sourceLinker;
    }

    public MediumLinker getMediumLinker() {
        return this.mediumLinker;
    }

    public void setMediumLinker(MediumLinker mediumLinker) {
        this.mediumLinker = mediumLinker;
    }

    public ContentLinked getContentLinked() {
        return this.contentLinked;
    }

    public void setContentLinked(ContentLinked contentLinked) {
        this.contentLinked = contentLinked;
    }
}
