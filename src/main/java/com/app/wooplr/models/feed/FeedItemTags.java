package com.app.wooplr.models.feed;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A feed item's tags. Nothing in the app reads its fields.
 */
@JsonObject
public class FeedItemTags {
}
