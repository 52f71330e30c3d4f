/*
 * Maps EarningsPayoutRulesExtraData to and from a JSON object with one string key, "value". parse
 * steps through the object's fields and passes each to parseField, and serialize writes the key
 * only when it is set.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EarningsPayoutRulesExtraData$$JsonObjectMapper extends JsonMapper<EarningsPayoutRulesExtraData> {

	@Override
	public EarningsPayoutRulesExtraData parse(JsonParser jsonParser) throws IOException {
		EarningsPayoutRulesExtraData instance = new EarningsPayoutRulesExtraData();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Non-object input, such as null or a bare string, is skipped and gives null.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(EarningsPayoutRulesExtraData instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("value".equals(fieldName)) {
			// getValueAsString(null) returns null for JSON null or for an object or array start,
			// while numbers and booleans come back as text, e.g. 5 becomes "5".
			instance.setValue(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(EarningsPayoutRulesExtraData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// A null value leaves the key out entirely, so reading the output back gives null again.
		if (object.getValue() != null) {
			jsonGenerator.writeStringField("value", object.getValue());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
