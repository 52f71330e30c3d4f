/*
 * Converts EcommMessage to and from JSON objects with the string keys color, text and type. parse
 * fills the fields through the setters, so setColor adds a leading "#", and then calls setSpan to
 * prepare the formatted text. serialize writes each non-null field, so a color read as "ff0000" is
 * written back as "#ff0000".
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EcommMessage$$JsonObjectMapper extends JsonMapper<EcommMessage> {
  public EcommMessage parse(JsonParser jsonParser) throws IOException {
    EcommMessage instance = new EcommMessage();
    // A parser with no current token is advanced once, and any non-object value yields null.
    if (jsonParser.getCurrentToken() == null) jsonParser.nextToken();
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content under any key, since all three known keys are read as scalars.
      jsonParser.skipChildren();
    }
    // Runs after all fields are set, so the span is built from the final text wherever text
    // appeared in the object.
    instance.setSpan();
    return instance;
  }

  public void parseField(EcommMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("color".equals(fieldName)) {
      instance.setColor(jsonParser.getValueAsString(null));
    } else if ("text".equals(fieldName)) {
      instance.setText(jsonParser.getValueAsString(null));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    }
  }

  public void serialize(EcommMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getColor() != null) {
      jsonGenerator.writeStringField("color", object.getColor());
    }
    if (object.getText() != null) {
      jsonGenerator.writeStringField("text", object.getText());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
