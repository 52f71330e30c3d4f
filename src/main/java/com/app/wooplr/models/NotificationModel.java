/*
 * JSON model read and written by LoganSquare, with two ways to build it. The no-arg constructor,
 * which LoganSquare needs, leaves id and runId at -1 and the other fields false or null. The full
 * constructor sets every field from its arguments and applies no defaults.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A notification as the notifications table keeps it and the notification screen shows it. id is
 * the table's row id, -1 while the notification is not stored; timeStamp is the epoch
 * milliseconds as a decimal string; runId is the push campaign's run id, -1 when unknown. It is
 * passed to the alarm receiver as JSON.
 */
@JsonObject
public class NotificationModel {

    /**
     * The -1 start marks an object from the no-arg constructor as not yet stored; the full
     * constructor replaces it with whatever id is passed.
     */
    @JsonField
    private long id = -1;
    @JsonField
    private boolean isSeen;
    @JsonField
    private String deepLink;
    @JsonField
    private String bigImageUrl;
    /**
     * A String, not a number: 1234 ms is stored as "1234". Compared as text, "999" sorts after
     * "1234".
     */
    @JsonField
    private String timeStamp;
    @JsonField
    private String message;
    @JsonField
    private String title;
    @JsonField
    private String summary;
    @JsonField
    private String type;
    @JsonField
    private long runId = -1;

    public NotificationModel() {
    }

    /**
     * The arguments start with isSeen and then id, which is not field order. deepLink,
     * bigImageUrl, timeStamp, message, title, summary and type are seven Strings in a row, so
     * swapping two of them compiles and silently stores the wrong text. runId is not defaulted
     * here, so callers pass -1 when it is unknown.
     */
    public NotificationModel(boolean isSeen, long id, String deepLink, String bigImageUrl, String timeStamp,
                             String message, String title, String summary, String type, long runId) {
        this.isSeen = isSeen;
        this.id = id;
        this.deepLink = deepLink;
        this.bigImageUrl = bigImageUrl;
        this.timeStamp = timeStamp;
        this.message = message;
        this.title = title;
        this.summary = summary;
        this.type = type;
        this.runId = runId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setIsSeen(boolean isSeen) {
        this.isSeen = isSeen;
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

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }
}
