/*
 * Converts Settings to and from JSON for LoganSquare using Jackson's streaming parser and
 * generator. parse checks that the input is an object, then passes each field to parseField, which
 * sets only hidePrice, showWhatsApp and whatsAppNo and ignores every other name. Because parse
 * starts from a new Settings, fields missing from the input keep the defaults set in Settings.
 * serialize always writes both flags but writes whatsAppNo only when it is non-null.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Settings$$JsonObjectMapper extends JsonMapper<Settings> {
    @Override
    public Settings parse(JsonParser jsonParser) throws IOException {
        Settings instance = new Settings();
        // A parser that has not been advanced yet has no current token, so step onto the first
        // one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as null or an array, gives null; skipChildren first
        // consumes any array so the caller's parser is past it.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After parseField, a nested object or array under an unknown name is skipped whole,
            // so the next nextToken lands on a field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Settings instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("hidePrice".equals(fieldName)) {
            // getValueAsBoolean gives false when the value cannot be read as a boolean.
            instance.setHidePrice(jsonParser.getValueAsBoolean());
        } else if("showWhatsApp".equals(fieldName)){
            instance.setShowWhatsApp(jsonParser.getValueAsBoolean());
        }else if ("whatsAppNo".equals(fieldName)) {
            // A JSON null, or a value with no text form, stores null.
            instance.setWhatsAppNo(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(Settings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // When false, the caller has opened the enclosing object and only the fields are written.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeBooleanField("hidePrice", object.isHidePrice());
        jsonGenerator.writeBooleanField("showWhatsApp",object.isShowWhatsApp());
        // A null number is left out, so parsing the output leaves it null again.
        if (object.getWhatsAppNo() != null) {
            jsonGenerator.writeStringField("whatsAppNo", object.getWhatsAppNo());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
