/*
 * Reads and writes a PriceBreakupKeys as a flat JSON object with two string fields,
 * commonDiscountKey and onlineDiscountKey. parse steps through the object's fields and calls
 * parseField for each; parseField sets the matching string and ignores other names. serialize
 * writes only the fields that are not null. The PriceBreakup mapper uses this mapper for every
 * value of its priceBreakupKeysMap.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PriceBreakupKeys$$JsonObjectMapper extends JsonMapper<PriceBreakupKeys> {
    @Override
    public PriceBreakupKeys parse(JsonParser jsonParser) throws IOException {
        PriceBreakupKeys object = new PriceBreakupKeys();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value gives null; skipChildren passes over an array so the stream stays
        // aligned for the caller.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips the nested values of unknown fields, since parseField reads only scalars.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(PriceBreakupKeys object, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("commonDiscountKey".equals(fieldName)) {
            // Numbers and booleans are kept as their text; null, object and array values give
            // null.
            object.setCommonDiscountKey(jsonParser.getValueAsString(null));
        } else if ("onlineDiscountKey".equals(fieldName)) {
            object.setOnlineDiscountKey(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(PriceBreakupKeys object, JsonGenerator jsonGenerator,
                          boolean writeStartAndEnd) throws IOException {
        // When false, the fields go into an object the caller has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getCommonDiscountKey() != null) {
            jsonGenerator
                    .writeStringField("commonDiscountKey", object.getCommonDiscountKey());
        }
        if (object.getOnlineDiscountKey() != null) {
            jsonGenerator
                    .writeStringField("onlineDiscountKey", object.getOnlineDiscountKey());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
