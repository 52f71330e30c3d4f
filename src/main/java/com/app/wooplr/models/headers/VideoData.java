/*
 * Holds an onboarding video's id and title for one language, both plain strings parsed by
 * LoganSquare and null when their keys are absent.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The onboarding video for one language.
 */
@JsonObject
public class VideoData {

    @JsonField
    private String videoId;
    @JsonField
    private String title;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
