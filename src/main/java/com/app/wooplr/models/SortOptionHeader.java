package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One sort option in the dynamic headers. Nothing in the app reads its fields.
 */
@JsonObject
public class SortOptionHeader {
}
