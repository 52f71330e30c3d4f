/*
 * Models one feed story as flat strings plus a photo and an array, all filled by LoganSquare. The
 * fields that decide where a story leads (collectionId, productId and url) are independent of each
 * other, so more than one may be set at once. Its photo is a Serializable FeedItemPhoto and
 * collectionDetail is a String array, so both go along when a story is serialized.
 */
package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One story of the feed. type is BROWSE, CUSTOM, ADD_LOOK or another value; a story opens its
 * collection, its product or its url, in that order. collectionDetail holds image ids of the
 * collection, shown in turn. Serializable because the feed cache writes it to disk.
 */
@JsonObject
public class FeedItemStory implements Serializable {

    @JsonField(name = "_id")
    private String id;
    @JsonField
    private String title;
    /**
     * Kept as a raw string rather than an enum, so an unknown type from the server still parses
     * without error.
     */
    @JsonField
    private String type;
    @JsonField
    private String url;
    @JsonField
    private String collectionId;
    @JsonField
    private String productId;
    @JsonField
    private FeedItemPhoto photo;
    /**
     * Null when the key is absent; an empty array holds no images.
     */
    @JsonField
    private String[] collectionDetail;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public FeedItemPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(FeedItemPhoto photo) {
        this.photo = photo;
    }

    /**
     * Returns the array itself, so a change a caller makes to its elements is seen by the story.
     */
    public String[] getCollectionDetail() {
        return collectionDetail;
    }

    public void setCollectionDetail(String[] collectionDetail) {
        this.collectionDetail = collectionDetail;
    }
}
