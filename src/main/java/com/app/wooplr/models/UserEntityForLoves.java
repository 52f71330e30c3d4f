/*
 * Small user record that can be built from a UserDetails or parsed from JSON by LoganSquare.
 * Equality and hashing depend only on userId, compared without regard to case. nameToShow is
 * rebuilt by populateFields and recomputed lazily by getNameToShow when empty.
 */
package com.app.wooplr.models;

import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.Serializable;

@JsonObject
public class UserEntityForLoves implements Serializable {

    @JsonField
    private String  userId;

    @JsonField
    private String  userName;

    @JsonField
    private boolean isVerified;

    @JsonField
    private boolean isOfficial;

    @JsonField
    private boolean showImage;

    @JsonField
    private String  status;

    @JsonField
    private String  gender;

    @JsonField
    private String  nameToShow;

    public UserEntityForLoves() {

    }

    public UserEntityForLoves(UserDetails userDetails) {
        // Concatenation stores a null id as the text "null" instead of null.
        this.userId = "" + userDetails.getUserId();
        this.userName = userDetails.getUserName();
        // isVerified starts false here, since UserDetails has no verified flag to copy.
        this.isVerified = false;
        this.isOfficial = userDetails.getIsOfficial();
        this.showImage = userDetails.getShowImage();
        this.status = userDetails.getStatus();
        this.gender = userDetails.getGender();
        // Goes through the getter, which builds the source's name first if it is still empty.
        this.nameToShow = userDetails.getNameToShow();
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getIsVerified() {
        return this.isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public boolean getIsOfficial() {
        return this.isOfficial;
    }

    public void setIsOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserEntityForLoves loves = (UserEntityForLoves) o;

        // Only userId decides equality, ignoring case, so "AB" and "ab" are equal even when names
        // or flags differ.
        return userId.equalsIgnoreCase(loves.userId);

    }

    @Override
    public int hashCode() {
        int result = 0;
        if (userId != null) {
            for (int i = 0; i < userId.length(); i++) {
                // Each character is folded through upper then lower case so that ids equal under
                // equalsIgnoreCase hash alike. For example, "AB" and "ab" both give 31*97+98 =
                // 3105. A null or empty id gives 0.
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(userId.charAt(i)));
            }
        }
        return result;
    }

    public boolean getShowImage() {
        return this.showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @OnJsonParseComplete
    public void populateFields() {
        // Same derivation as UserDetails; a null userId shows up as the text "null".
        nameToShow = StringUtils.getFormattedUserName(getUserName(), "" + getUserId(), getGender());
    }

    public String getNameToShow() {
        // Recomputes the name only when it is empty, so a non-empty value set through
        // setNameToShow is kept.
        if (Utils.isEmpty(nameToShow)) {
            populateFields();
        }
        return nameToShow;
    }

    public void setNameToShow(String nameToShow) {
        this.nameToShow = nameToShow;
    }
}
