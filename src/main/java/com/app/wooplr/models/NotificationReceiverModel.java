/*
 * Plain holder with no JSON mapping, filled through its setters; the text fields stay null until
 * set.
 */
package com.app.wooplr.models;

/**
 * The fields of a received push message, read from its data before it is stored and shown.
 */
public class NotificationReceiverModel {

    private String title;
    /**
     * The name differs from NotificationModel's message, just as bigImage, deeplink and
     * notificationType differ from bigImageUrl, deepLink and type. Copying between the two must
     * pair fields by meaning, not by name.
     */
    private String body;
    private String summary;
    private String bigImage;
    private String deeplink;
    private String notificationType;
    /**
     * The push campaign's run id; -1 when the message has none.
     */
    private long runId = -1;
    /**
     * A primitive, so it stays false unless a setter turns it on.
     */
    private boolean shouldNotSaveLocally;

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

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public long getRunId() {
        return runId;
    }

    /**
     * Pass -1 to mark a missing run id, matching the field's default.
     */
    public void setRunId(long runId) {
        this.runId = runId;
    }

    public boolean isShouldNotSaveLocally() {
        return shouldNotSaveLocally;
    }

    public void setShouldNotSaveLocally(boolean shouldNotSaveLocally) {
        this.shouldNotSaveLocally = shouldNotSaveLocally;
    }
}
