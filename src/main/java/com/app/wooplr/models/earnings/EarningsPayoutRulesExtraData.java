/*
 * Holds one string bound to the JSON key "value" by field name; null means the key was absent or
 * null.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EarningsPayoutRulesExtraData {

	@JsonField
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
