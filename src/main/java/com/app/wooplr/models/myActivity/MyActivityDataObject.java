/*
 * Models a logged activity that also serves as a list row: LoganSquare fills the fields from JSON,
 * and getType reads activityParams and activityType to pick the row's layout. The "type" entry of
 * activityParams makes most of that choice, so activities of the same kind can render differently.
 * Both the map and sameActivitiesLogTime may be null when their keys are absent.
 */
package com.app.wooplr.models.myActivity;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * One logged activity of the user, as posted by the share and download screens: activity is
 * SHARING or DOWNLOAD, activityType COLLECTION or PRODUCT, and activityParams what was posted with
 * it ("type", and "medium" or "shareLink"). activityObject holds the collection or product itself.
 * createDate is in epoch milliseconds; sameActivitiesLogTime holds the times the same activity was
 * repeated.
 */
@JsonObject
public class MyActivityDataObject extends MyActivityBaseItem {

    @JsonField
    private String activity;
    @JsonField
    private String activityType;
    @JsonField
    private String activityId;
    @JsonField
    private Map<String, String> activityParams;
    @JsonField
    private MyActivityObject activityObject;
    /**
     * A primitive long, so a missing key gives 0, the start of the epoch.
     */
    @JsonField
    private long createDate;
    @JsonField
    private List<Long> sameActivitiesLogTime;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Map<String, String> getActivityParams() {
        return activityParams;
    }

    public void setActivityParams(Map<String, String> activityParams) {
        this.activityParams = activityParams;
    }

    public MyActivityObject getActivityObject() {
        return activityObject;
    }

    public void setActivityObject(MyActivityObject activityObject) {
        this.activityObject = activityObject;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public List<Long> getSameActivitiesLogTime() {
        return sameActivitiesLogTime;
    }

    public void setSameActivitiesLogTime(List<Long> sameActivitiesLogTime) {
        this.sameActivitiesLogTime = sameActivitiesLogTime;
    }

    /**
     * The row for what was shared, from the posted "type": a link, a description or photos get
     * their own rows; any other collection share shows the collection's banner ("BANNER" layout)
     * or three of its images; any other product share is a product row.
     */
    @Override
    public int getType() {
        // A null map, or a map without "type", gives a null type. equalsIgnoreCase returns false
        // for null, so such a row falls through to the activityType test.
        String type = activityParams != null ? activityParams.get("type") : null;
        if ("link".equalsIgnoreCase(type)) {
            return TYPE_LINK;
        } else if ("description".equalsIgnoreCase(type)) {
            return TYPE_DESCRIPTION;
        } else if ("photos".equalsIgnoreCase(type)) {
            return TYPE_PHOTO;
        } else if ("COLLECTION".equalsIgnoreCase(activityType)) {
            return "BANNER".equalsIgnoreCase(type) ? TYPE_CATALOGE_BANNER : TYPE_CATALOGE_3_IMAGES;
        }
        // Anything else lands here, including an activityType that is null or other than
        // COLLECTION.
        return TYPE_PRODUCT;
    }
}
