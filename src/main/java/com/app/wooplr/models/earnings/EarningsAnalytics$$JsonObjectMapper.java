/*
 * Converts EarningsAnalytics to and from a flat JSON object of five numeric counters, using
 * Jackson streaming tokens under the LoganSquare JsonMapper contract. parse walks the object's
 * fields one at a time and hands each to parseField, which matches the key and calls the matching
 * setter. serialize reads all five getters and writes them, optionally wrapped in braces.
 */
package com.app.wooplr.models.earnings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EarningsAnalytics$$JsonObjectMapper extends JsonMapper<EarningsAnalytics> {

	@Override
	public EarningsAnalytics parse(JsonParser jsonParser) throws IOException {
		EarningsAnalytics instance = new EarningsAnalytics();
		// If the parser has not been advanced yet, step once so the current token is the opening
		// brace; a parser already positioned, as in a nested call, is left where it is.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Anything other than an object, such as JSON null or a bare number, is skipped and gives
		// null rather than an empty instance.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// skipChildren steps over an array or object value that parseField left unread, e.g.
			// an unknown key holding {"a":1}, so the next pass lands on a field name; for scalars
			// it does nothing.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(EarningsAnalytics instance, String fieldName, JsonParser jsonParser) throws IOException {
		// Keys match case-sensitively and unknown keys are ignored; getValueAsLong turns JSON null
		// or a non-numeric string into 0, and "42" into 42.
		if ("NEW_USERS".equals(fieldName)) {
			instance.setNewUsers(jsonParser.getValueAsLong());
		} else if ("PAGE_VIEWS".equals(fieldName)) {
			instance.setPageViews(jsonParser.getValueAsLong());
		} else if ("SESSION_VIEWS".equals(fieldName)) {
			instance.setSessionViews(jsonParser.getValueAsLong());
		} else if ("UNIQUE_PAGE_VIEWS".equals(fieldName)) {
			instance.setUniquePageViews(jsonParser.getValueAsLong());
		} else if ("USERS".equals(fieldName)) {
			instance.setUsers(jsonParser.getValueAsLong());
		}
	}

	@Override
	public void serialize(EarningsAnalytics object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Every counter is written, even at 0, because primitive longs cannot be null.
		jsonGenerator.writeNumberField("NEW_USERS", object.getNewUsers());
		jsonGenerator.writeNumberField("PAGE_VIEWS", object.getPageViews());
		jsonGenerator.writeNumberField("SESSION_VIEWS", object.getSessionViews());
		jsonGenerator.writeNumberField("UNIQUE_PAGE_VIEWS", object.getUniquePageViews());
		jsonGenerator.writeNumberField("USERS", object.getUsers());
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
