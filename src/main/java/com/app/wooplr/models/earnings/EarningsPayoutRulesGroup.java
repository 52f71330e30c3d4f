/*
 * Pairs two EarningsPayoutRules values, one under the JSON key "RESELLER" and one under "SESSION",
 * each null when absent. The Java field names differ from the keys, so the @JsonField names must
 * stay in step with the strings the mapper matches.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class EarningsPayoutRulesGroup {

	@JsonField(name = "RESELLER")
	private EarningsPayoutRules reseller;
	@JsonField(name = "SESSION")
	private EarningsPayoutRules session;

	public EarningsPayoutRules getReseller() {
		return reseller;
	}

	public void setReseller(EarningsPayoutRules reseller) {
		this.reseller = reseller;
	}

	public EarningsPayoutRules getSession() {
		return session;
	}

	public void setSession(EarningsPayoutRules session) {
		this.session = session;
	}

}
