/*
 * Holds a profile's nested details, two follow flags kept as strings, and a free map of extra
 * properties that the JSON mapper neither reads nor writes.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.HashMap;
import java.util.Map;

@JsonObject
public class Profile {

    @JsonField
    private ProfileDetails profileDetails;

    @JsonField
    private String isFollowing;

    @JsonField
    private String isFollowRequestPending;

    /**
     * Both constructors create the map and no method replaces it, so it is never null.
     */
    private Map<String, Object> additionalProperties;

    /**
     * No args constructor for use in serialization
     */
    public Profile() {
        // This no-args form is the one the mapper's parse uses before its setters fill the fields.
        this.additionalProperties = new HashMap<String, Object>();
    }

    /**
     * Arguments passed as null stay null and are left out when the mapper serializes.
     */
    public Profile(ProfileDetails profileDetails, String isFollowing, String isFollowRequestPending) {
        this.additionalProperties = new HashMap<String, Object>();
        this.profileDetails = profileDetails;
        this.isFollowing = isFollowing;
        this.isFollowRequestPending = isFollowRequestPending;
    }

    public String getIsFollowRequestPending() {
        return isFollowRequestPending;
    }

    public void setIsFollowRequestPending(String isFollowRequestPending) {
        this.isFollowRequestPending = isFollowRequestPending;
    }

    /**
     * @return The profileDetails
     */
    public ProfileDetails getProfileDetails() {
        return profileDetails;
    }

    /**
     * @param profileDetails The profileDetails
     */
    public void setProfileDetails(ProfileDetails profileDetails) {
        this.profileDetails = profileDetails;
    }

    /**
     * @return The isFollowing
     */
    public String getIsFollowing() {
        return isFollowing;
    }

    /**
     * @param isFollowing The isFollowing
     */
    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Returns the live map, so changes made by the caller alter this profile.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(String name, Object value) {
        // A name already present has its value replaced.
        this.additionalProperties.put(name, value);
    }

}
