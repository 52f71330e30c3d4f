/*
 * Maps EarningsOrders, which has no fields, so parse only consumes an object and serialize writes
 * at most an empty one. parse still returns null for non-object input and a new empty instance for
 * any object.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EarningsOrders$$JsonObjectMapper extends JsonMapper<EarningsOrders> {

	@Override
	public EarningsOrders parse(JsonParser jsonParser) throws IOException {
		EarningsOrders instance = new EarningsOrders();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		// Every key reaches parseField, which stores nothing; skipChildren then steps over any
		// nested value so the loop stops on the matching closing brace.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void serialize(EarningsOrders object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// With writeStartAndEnd true this writes {}; with false it writes nothing at all.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}

	@Override
	public void parseField(EarningsOrders instance, String fieldName, JsonParser jsonParser) throws IOException {
	}
}
