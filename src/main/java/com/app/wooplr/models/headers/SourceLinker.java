/*
 * Holds seven independent strings, one per share medium: facebook, instagram, email, twitter,
 * whatsapp, other and copylink. Each is read by LoganSquare from the key of the same name. A
 * medium missing from the JSON leaves its field null, and a caller must handle that before adding
 * the code to a link. Nothing here checks the format of the codes or ties one medium to another.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The ref source code added to a shared link for each share medium.
 */
@JsonObject
public class SourceLinker {

    @JsonField
    private String facebook;
    @JsonField
    private String instagram;
    @JsonField
    private String email;
    @JsonField
    private String twitter;
    @JsonField
    private String whatsapp;
    @JsonField
    private String other;
    @JsonField
    private String copylink;

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getCopylink() {
        return copylink;
    }

    public void setCopylink(String copylink) {
        this.copylink = copylink;
    }
}
