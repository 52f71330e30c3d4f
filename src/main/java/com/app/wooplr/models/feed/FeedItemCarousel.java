/*
 * Describes one carousel entry parsed by LoganSquare: an id taken from the JSON key _id, a title,
 * a target url and two photos. Serializing a banner also writes both FeedItemPhoto objects, which
 * is why that class is Serializable too.
 */
package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One banner of the feed carousel. mphoto is the mobile image and wins over photo when it has a
 * source. Serializable because the feed cache writes it to disk.
 */
@JsonObject
public class FeedItemCarousel implements Serializable {

    @JsonField(name = "_id")
    private String id;
    @JsonField
    private String title;
    @JsonField
    private String url;
    @JsonField
    private FeedItemPhoto photo;
    /**
     * Either photo may be null when its key is absent, so a caller checks mphoto and its source
     * before falling back to photo.
     */
    @JsonField
    private FeedItemPhoto mphoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FeedItemPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(FeedItemPhoto photo) {
        this.photo = photo;
    }

    public FeedItemPhoto getMphoto() {
        return mphoto;
    }

    public void setMphoto(FeedItemPhoto mphoto) {
        this.mphoto = mphoto;
    }
}
