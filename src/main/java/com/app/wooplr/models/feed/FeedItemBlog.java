package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A feed item's blog card. Nothing in the app reads its fields.
 */
@JsonObject
public class FeedItemBlog {
}
