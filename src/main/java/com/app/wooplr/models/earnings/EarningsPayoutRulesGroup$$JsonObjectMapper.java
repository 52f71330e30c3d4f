/*
 * Maps EarningsPayoutRulesGroup, an object with two optional nested EarningsPayoutRules entries
 * under "RESELLER" and "SESSION". parse loops over the fields, and parseField hands each nested
 * value to one shared EarningsPayoutRules mapper while the parser sits on that value's first
 * token. serialize writes each present entry as a field name followed by that mapper's full object
 * output.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EarningsPayoutRulesGroup$$JsonObjectMapper extends JsonMapper<EarningsPayoutRulesGroup> {
	/**
	 * Looked up once at class load and shared by both keys and by parse and serialize.
	 */
	private static final JsonMapper<EarningsPayoutRules> EARNINGSPAYOUTRULES__JSONOBJECTMAPPER = LoganSquare.mapperFor(EarningsPayoutRules.class);

	@Override
	public EarningsPayoutRulesGroup parse(JsonParser jsonParser) throws IOException {
		EarningsPayoutRulesGroup instance = new EarningsPayoutRulesGroup();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Steps over any nested value parseField did not consume, such as an unknown key's
			// object, before the next field.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(EarningsPayoutRulesGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("RESELLER".equals(fieldName)) {
			// Whatever the nested mapper returns replaces the current value, and a repeated key
			// overwrites the earlier result.
			instance.setReseller(EARNINGSPAYOUTRULES__JSONOBJECTMAPPER.parse(jsonParser));
		} else if ("SESSION".equals(fieldName)) {
			instance.setSession(EARNINGSPAYOUTRULES__JSONOBJECTMAPPER.parse(jsonParser));
		}
	}

	@Override
	public void serialize(EarningsPayoutRulesGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Null entries are left out rather than written as JSON null.
		if (object.getReseller() != null) {
			jsonGenerator.writeFieldName("RESELLER");
			// true makes the nested mapper write its own braces, so the key just written gets a
			// complete object as its value.
			EARNINGSPAYOUTRULES__JSONOBJECTMAPPER.serialize(object.getReseller(), jsonGenerator, true);
		}
		if (object.getSession() != null) {
			jsonGenerator.writeFieldName("SESSION");
			EARNINGSPAYOUTRULES__JSONOBJECTMAPPER.serialize(object.getSession(), jsonGenerator, true);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
