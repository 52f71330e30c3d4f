/*
 * Maps SettlementEarnings to and from a JSON object of three optional numbers: "Bonus", "Orders"
 * and "Views". parse walks the fields, and parseField stores each as a Double, keeping JSON null
 * as null. serialize writes only the amounts that are set, so a null survives a round trip as an
 * absent key.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SettlementEarnings$$JsonObjectMapper extends JsonMapper<SettlementEarnings> {

	@Override
	public SettlementEarnings parse(JsonParser jsonParser) throws IOException {
		SettlementEarnings instance = new SettlementEarnings();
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
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(SettlementEarnings instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("Bonus".equals(fieldName)) {
			// The VALUE_NULL check keeps null apart from 0.0, which getValueAsDouble would
			// otherwise return. A non-numeric string such as "abc" still becomes 0.0, while "12.5"
			// becomes 12.5.
			instance.setBonus(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
		} else if ("Orders".equals(fieldName)) {
			instance.setOrders(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
		} else if ("Views".equals(fieldName)) {
			instance.setViews(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
		}
	}

	@Override
	public void serialize(SettlementEarnings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Each amount is unboxed for writeNumberField only after its null check, which prevents a
		// NullPointerException.
		if (object.getBonus() != null) {
			jsonGenerator.writeNumberField("Bonus", object.getBonus());
		}
		if (object.getOrders() != null) {
			jsonGenerator.writeNumberField("Orders", object.getOrders());
		}
		if (object.getViews() != null) {
			jsonGenerator.writeNumberField("Views", object.getViews());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
