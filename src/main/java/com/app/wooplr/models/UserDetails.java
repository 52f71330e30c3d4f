/*
 * Model of one user as the app sees them: name, handle, status, gender, privacy and follow flags.
 * It is filled either by the LoganSquare mapper from JSON or from a Profile through the second
 * constructor. Both routes end in populateFields, which builds nameToShow from userName, userId
 * and gender. getNameToShow rebuilds that name on demand whenever it is empty. Following state
 * lives in two fields that differ only in the case of one letter, and
 * getIsLoggedInUserFollowingUser returns true if either field is set.
 */
package com.app.wooplr.models;

import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.Serializable;
import java.util.Locale;

/**
 * This is a model class of user details, to be used throughout the application,
 * as far as user is concerned
 */
@JsonObject
public class UserDetails implements Serializable {

    /**
     * Display name built from user name, user id and gender
     */
    private String         nameToShow;

    @JsonField
    private boolean        showImage;

    /**
     * Is the logged in user followed by the user
     */
    @JsonField
    private boolean        isLoggedInUserFollowedByUser;

    /**
     * Set by the Profile constructor and by setIsloggedInUserFollowingUser only. The mapper sends
     * both JSON spellings of this key to the other field.
     */
    @JsonField
    private boolean        isloggedInUserFollowingUser;

    /**
     * To decide if the data requires syncing up with local cache
     */
    @JsonField
    private boolean        needCacheSyncUp;

    @JsonField
    private long           imageUpdateDate;

    @JsonField
    private Long           userId;

    @JsonField
    private String         userName;

    @JsonField
    private String         handle;

    @JsonField
    private boolean        isPrivateUser;

    @JsonField
    private boolean        isLoggedInUserFollowingUser;

    @JsonField
    private String         userCommentsSetting;

    @JsonField
    private String         status;

    @JsonField
    private String         gender;

    @JsonField
    private boolean        isOfficial;

    public UserDetails() {

    }

    public UserDetails(Profile profileDetails) {
        this.isLoggedInUserFollowedByUser = false;
        // True when the profile says the user is followed or a follow request is pending. For
        // example, isFollowing "false" with isFollowRequestPending "true" gives true. Only the
        // exact text "true" counts.
        this.isloggedInUserFollowingUser = StringUtils.areEqual(profileDetails.getIsFollowing(), "true") ? true : StringUtils.areEqual(profileDetails.getIsFollowRequestPending(), "true") ? true : false;
        this.needCacheSyncUp = false;
        // A missing image date becomes "0" before conversion. Long.valueOf throws
        // NumberFormatException on text that is not a number.
        this.imageUpdateDate = Long.valueOf(profileDetails.getProfileDetails().getImageUpdateDate() != null ? profileDetails.getProfileDetails().getImageUpdateDate() : "0");
        this.userId = Long.valueOf(profileDetails.getProfileDetails().getId());
        // The "%s %s" format prints a null part as "null". For example, first name "A" with a null
        // last name gives "A null".
        this.userName = String.format(Locale.ENGLISH, "%s %s", profileDetails.getProfileDetails().getFname(), profileDetails.getProfileDetails().getLname());
        this.handle = profileDetails.getProfileDetails().getHandle();
        // showImage is not set here, so it stays false for objects built from a profile.
        this.isPrivateUser = StringUtils.areEqual(profileDetails.getProfileDetails().getPrivateUser(), "true") ? true : false;
        // Copies the value worked out above, so both follow fields agree from the start.
        this.isLoggedInUserFollowingUser = isloggedInUserFollowingUser;
        this.userCommentsSetting = profileDetails.getProfileDetails().getUserCommentsSetting();
        this.status = profileDetails.getProfileDetails().getStatus();
        this.gender = profileDetails.getProfileDetails().getGender();
        this.isOfficial = profileDetails.getProfileDetails().getIsOfficial();
        // Called last because it reads userName, userId and gender, which must already be
        // assigned.
        populateFields();
    }

    /**
     * Returns whether the logged in user is followed by the user
     * 
     * @return
     */
    public boolean getIsLoggedInUserFollowedByUser() {
        return isLoggedInUserFollowedByUser;
    }

    /**
     * Updates the follows flag
     * 
     * @param isLoggedInUserFollowedByUser
     */
    public void setIsLoggedInUserFollowedByUser(boolean isLoggedInUserFollowedByUser) {
        this.isLoggedInUserFollowedByUser = isLoggedInUserFollowedByUser;
    }

    public boolean getNeedCacheSyncUp() {
        return needCacheSyncUp;
    }

    public void setNeedCacheSyncUp(boolean needCacheSyncUp) {
        this.needCacheSyncUp = needCacheSyncUp;
    }

    public long getImageUpdateDate() {
        return this.imageUpdateDate;
    }

    public void setImageUpdateDate(long imageUpdateDate) {
        this.imageUpdateDate = imageUpdateDate;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHandle() {
        return this.handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public boolean getIsPrivateUser() {
        return this.isPrivateUser;
    }

    public void setIsPrivateUser(boolean isPrivateUser) {
        this.isPrivateUser = isPrivateUser;
    }

    public boolean getIsLoggedInUserFollowingUser() {
        // Returns true if either follow field is true. The getter below returns only the
        // lowercase-"l" field.
        return isLoggedInUserFollowingUser ? true : isloggedInUserFollowingUser;
    }

    public void setIsLoggedInUserFollowingUser(boolean isLoggedInUserFollowingUser) {
        this.isLoggedInUserFollowingUser = isLoggedInUserFollowingUser;
    }

    public String getUserCommentsSetting() {
        return this.userCommentsSetting;
    }

    public void setUserCommentsSetting(String userCommentsSetting) {
        this.userCommentsSetting = userCommentsSetting;
    }

    public boolean getShowImage() {
        return this.showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean getIsOfficial() {
        return this.isOfficial;
    }

    public void setIsOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    /**
     * Reads only the lowercase-"l" field, without combining it with the other follow field.
     */
    public boolean isloggedInUserFollowingUser() {
        return this.isloggedInUserFollowingUser;
    }

    public void setIsloggedInUserFollowingUser(boolean isloggedInUserFollowingUser) {
        this.isloggedInUserFollowingUser = isloggedInUserFollowingUser;
    }

    @OnJsonParseComplete
    public void populateFields() {
        // String concatenation turns a null userId into the text "null" before it reaches
        // getFormattedUserName.
        nameToShow = StringUtils.getFormattedUserName(getUserName(), "" + getUserId(), getGender());
    }

    public String getNameToShow() {
        // Rebuilds the name when it is empty, which covers objects filled only through setters
        // after the no-arg constructor.
        if (Utils.isEmpty(nameToShow)) {
            populateFields();
        }
        return nameToShow;
    }

    public void setNameToShow(String nameToShow) {
        this.nameToShow = nameToShow;
    }
}
