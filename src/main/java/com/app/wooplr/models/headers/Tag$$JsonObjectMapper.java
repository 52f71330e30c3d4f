/*
 * Reads and writes a Tag as JSON. deeplink and displayName are plain strings, and
 * displayNameLanguageMap is an object whose values are strings or null. parse walks one object's
 * fields and passes each name and value to parseField, which sets the matching field and ignores
 * the rest. serialize writes the non-null fields, then the map entry by entry.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Tag$$JsonObjectMapper extends JsonMapper<Tag> {
    @Override
    public Tag parse(JsonParser jsonParser) throws IOException {
        Tag object = new Tag();
        // A parser that has not been advanced is moved onto its first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Non-object input yields null, with any array skipped so the caller's stream stays
        // aligned.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips nested content under unknown names, and also an object or array given as
            // deeplink or displayName, which getValueAsString leaves unread.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(Tag object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("deeplink".equals(fieldName)) {
            object.setDeeplink(jsonParser.getValueAsString(null));
        } else if ("displayName".equals(fieldName)) {
            object.setDisplayName(jsonParser.getValueAsString(null));
        } else if ("displayNameLanguageMap".equals(fieldName)) {
            // A non-object value, null included, sets the map to null.
            if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, String> mapValue = new HashMap<String, String>();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    // The key comes from the field-name token; a repeated key keeps its last
                    // value.
                    String key = jsonParser.getText();
                    jsonParser.nextToken();
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        mapValue.put(key, null);
                    } else {
                        // Numbers and booleans are stored as their text, so 3 becomes "3".
                        mapValue.put(key, jsonParser.getValueAsString(null));
                    }
                }
                object.setDisplayNameLanguageMap(mapValue);
            } else {
                object.setDisplayNameLanguageMap(null);
            }
        }
    }

    @Override
    public void serialize(Tag object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        if (object.getDeeplink() != null) {
            jsonGenerator.writeStringField("deeplink", object.getDeeplink());
        }
        if (object.getDisplayName() != null) {
            jsonGenerator.writeStringField("displayName", object.getDisplayName());
        }

        Map<String, String> lslist = object.getDisplayNameLanguageMap();
        if (lslist != null) {
            jsonGenerator.writeFieldName("displayNameLanguageMap");
            jsonGenerator.writeStartObject();
            for (Map.Entry<String, String> entry : lslist.entrySet()) {
                // Keys are written in the map's iteration order, which for a HashMap from
                // parseField need not match the input.
                jsonGenerator.writeFieldName((entry.getKey()).toString());
                if (entry.getValue() != null) {
                    // Values are always written as JSON strings, so a number read as "3" is
                    // written back as "3", not 3.
                    jsonGenerator.writeString(entry.getValue());
                } else {
                    jsonGenerator.writeNull();
                }
            }
            jsonGenerator.writeEndObject();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
