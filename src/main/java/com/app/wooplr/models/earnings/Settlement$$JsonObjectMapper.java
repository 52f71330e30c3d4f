/*
 * Maps Settlement as a JSON object holding two nested objects, "earnings" and "settlementInfo",
 * each delegated to its own type's mapper. parse reads the outer object's fields, and parseField
 * hands the parser, positioned on a nested value, to the mapper for that key. serialize writes
 * each non-null part as a key followed by a complete nested object.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Settlement$$JsonObjectMapper extends JsonMapper<Settlement> {
	/**
	 * Both delegate mappers are resolved once through LoganSquare when this class loads and reused
	 * for every call.
	 */
	private static final JsonMapper<SettlementInfo> SETTLEMENTINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(SettlementInfo.class);
	private static final JsonMapper<SettlementEarnings> SETTLEMENTEARNINGS__JSONOBJECTMAPPER = LoganSquare.mapperFor(SettlementEarnings.class);

	@Override
	public Settlement parse(JsonParser jsonParser) throws IOException {
		Settlement instance = new Settlement();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A non-object top-level value, such as JSON null, makes parse return null instead of an
		// empty Settlement.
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
	public void parseField(Settlement instance, String fieldName, JsonParser jsonParser) throws IOException {
		// Keys match exactly, so "Earnings" would be ignored, and a repeated key overwrites the
		// earlier result.
		if ("earnings".equals(fieldName)) {
			instance.setEarnings(SETTLEMENTEARNINGS__JSONOBJECTMAPPER.parse(jsonParser));
		} else if ("settlementInfo".equals(fieldName)) {
			instance.setSettlementInfo(SETTLEMENTINFO__JSONOBJECTMAPPER.parse(jsonParser));
		}
	}

	@Override
	public void serialize(Settlement object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Missing parts are left out, so a Settlement with both parts null serializes to {} when
		// writeStartAndEnd is true.
		if (object.getEarnings() != null) {
			jsonGenerator.writeFieldName("earnings");
			SETTLEMENTEARNINGS__JSONOBJECTMAPPER.serialize(object.getEarnings(), jsonGenerator, true);
		}
		if (object.getSettlementInfo() != null) {
			jsonGenerator.writeFieldName("settlementInfo");
			SETTLEMENTINFO__JSONOBJECTMAPPER.serialize(object.getSettlementInfo(), jsonGenerator, true);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
