/*
 * JSON model of one entry of the sync reply, filled by LoganSquare. Unlike NotificationModel and
 * NotificationReceiverModel, it has no run id.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One notification of the notification sync reply. timeStamp is in epoch milliseconds and is 0
 * when absent; shouldNotSaveLocally is null when absent.
 */
@JsonObject
public class NotificationServerModel {

    @JsonField
    private String title;
    @JsonField
    private String body;
    @JsonField
    private String summary;
    @JsonField
    private String deepLink;
    @JsonField
    private String bigImageUrl;
    @JsonField
    private String type;
    /**
     * A primitive long here but a String in NotificationModel, so storing it needs a conversion
     * such as String.valueOf, which turns 1234 into "1234" and a missing 0 into "0".
     */
    @JsonField
    private long timeStamp;
    /**
     * Boxed, so it has three states: null, true and false. Unboxing a null throws a
     * NullPointerException, for example when passing it straight to
     * NotificationReceiverModel.setShouldNotSaveLocally(boolean), so check it first or use
     * Boolean.TRUE.equals.
     */
    @JsonField
    private Boolean shouldNotSaveLocally;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Boolean getShouldNotSaveLocally() {
        return shouldNotSaveLocally;
    }

    public void setShouldNotSaveLocally(Boolean shouldNotSaveLocally) {
        this.shouldNotSaveLocally = shouldNotSaveLocally;
    }
}
