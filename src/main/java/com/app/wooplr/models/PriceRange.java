package com.app.wooplr.models;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * One price range of a search filter set. Nothing in the app reads its fields.
 */
@JsonObject
public class PriceRange implements Serializable {
}
