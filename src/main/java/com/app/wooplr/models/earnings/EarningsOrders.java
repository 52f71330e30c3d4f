/*
 * Marks a fieldless type for JSON mapping, so any object parses to an empty instance.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EarningsOrders {

}
