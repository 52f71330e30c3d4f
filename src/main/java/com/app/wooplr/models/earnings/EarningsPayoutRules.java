package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The payout rules of one group. Nothing in the app reads its fields.
 */
@JsonObject
public class EarningsPayoutRules {
}
