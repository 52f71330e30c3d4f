/*
 * Converts a PriceBreakup to and from JSON using Jackson's streaming parser and generator, and
 * hands each value of the priceBreakupKeysMap object to the PriceBreakupKeys mapper. parse walks
 * the fields of one JSON object and passes each name and value token to parseField, which calls
 * the matching setter and ignores unknown names. serialize writes the same four names back and
 * skips null fields. When parse is called, the parser must be on the object's START_OBJECT token
 * or just before it.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PriceBreakup$$JsonObjectMapper extends JsonMapper<PriceBreakup> {
    /**
     * Fetched once from LoganSquare's registry when the class loads, then reused for every nested
     * map value on both read and write.
     */
    private static final JsonMapper<PriceBreakupKeys> PRICE_BREAKUP_KEYS_MAPPER = LoganSquare
            .mapperFor(PriceBreakupKeys.class);

    @Override
    public PriceBreakup parse(JsonParser jsonParser) throws IOException {
        PriceBreakup object = new PriceBreakup();
        // A fresh parser has no current token yet, so one step reaches the opening brace; a parser
        // already on the brace, as when a parent mapper calls in, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as a JSON null or a string, yields null;
        // skipChildren steps past an array so the caller's stream stays aligned.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name to its value, so parseField always sees the value token.
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips any object or array that parseField left unread, such as the value of an
            // unknown field; after a nested parse the token is already the closing brace, so this
            // does nothing.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(PriceBreakup object, String fieldName, JsonParser jsonParser)
            throws IOException {
        // getValueAsString returns null for a JSON null, object or array and the text of other
        // scalars, so a number 5 is stored as "5".
        if ("commonDiscountKeyFromBreakup".equals(fieldName)) {
            object.setCommonDiscountKeyFromBreakup(jsonParser.getValueAsString(null));
        } else if ("onlineDiscountKeyFromBreakup".equals(fieldName)) {
            object.setOnlineDiscountKeyFromBreakup(jsonParser.getValueAsString(null));
        } else if ("priceBreakupKeysMap".equals(fieldName)) {
            // A value that is not an object, null included, clears the map rather than keeping an
            // earlier one.
            if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, PriceBreakupKeys> mapValue = new HashMap<String, PriceBreakupKeys>();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    // Inside the map the current token is the field name, so getText yields the
                    // key; a repeated key overwrites the earlier entry.
                    String key = jsonParser.getText();
                    jsonParser.nextToken();
                    // Explicit nulls are kept as null entries, so serialize writes such a key back
                    // with a null value.
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        mapValue.put(key, null);
                    } else {
                        // The nested parse consumes the entry up to its closing brace, so the next
                        // nextToken lands on the following key or on the map's END_OBJECT.
                        PriceBreakupKeys parsed = PRICE_BREAKUP_KEYS_MAPPER.parse(jsonParser);
                        mapValue.put(key, parsed);
                    }
                }
                object.setPriceBreakupKeysMap(mapValue);
            } else {
                object.setPriceBreakupKeysMap(null);
            }
        } else if ("shippingChargesKeyFromBreakup".equals(fieldName)) {
            object.setShippingChargesKeyFromBreakup(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(PriceBreakup object, JsonGenerator jsonGenerator,
                          boolean writeStartAndEnd) throws IOException {
        // When false, the caller has already opened an enclosing object and these fields are
        // written into it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // Null fields are left out entirely, so a JSON null read by parse comes back as an absent
        // field.
        if (object.getCommonDiscountKeyFromBreakup() != null) {
            jsonGenerator.writeStringField("commonDiscountKeyFromBreakup",
                    object.getCommonDiscountKeyFromBreakup());
        }

        if (object.getOnlineDiscountKeyFromBreakup() != null) {
            jsonGenerator.writeStringField("onlineDiscountKeyFromBreakup",
                    object.getOnlineDiscountKeyFromBreakup());
        }


        Map<String, PriceBreakupKeys> lslist = object.getPriceBreakupKeysMap();
        if (lslist != null) {
            jsonGenerator.writeFieldName("priceBreakupKeysMap");
            jsonGenerator.writeStartObject();
            for (Map.Entry<String, PriceBreakupKeys> entry : lslist.entrySet()) {
                // Entries follow the map's iteration order, which for the HashMap built by
                // parseField need not match the input order.
                jsonGenerator.writeFieldName((entry.getKey()).toString());
                if (entry.getValue() != null) {
                    // Passing true makes the nested mapper wrap each value in its own braces after
                    // the field name.
                    PRICE_BREAKUP_KEYS_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
                } else {
                    jsonGenerator.writeNull();
                }
            }
            jsonGenerator.writeEndObject();
        }

        if (object.getShippingChargesKeyFromBreakup() != null) {
            jsonGenerator.writeStringField("shippingChargesKeyFromBreakup", object.getShippingChargesKeyFromBreakup());
        }


        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
