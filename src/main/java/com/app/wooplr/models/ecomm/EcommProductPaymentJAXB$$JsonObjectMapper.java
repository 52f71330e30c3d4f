/*
 * Converts EcommProductPaymentJAXB objects to and from JSON using LoganSquare and Jackson's
 * streaming API. parse checks for an object, feeds each field to parseField, and skips any nested
 * value left unread. parseField sets the four known fields and ignores other names. serialize
 * writes non-null values and always writes the boolean.
 */
package com.app.wooplr.models.ecomm;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EcommProductPaymentJAXB$$JsonObjectMapper extends JsonMapper<EcommProductPaymentJAXB> {
  @Override
  public EcommProductPaymentJAXB parse(JsonParser jsonParser) throws IOException {
    EcommProductPaymentJAXB instance = new EcommProductPaymentJAXB();
    // A parser that has not been advanced has no current token, so one step moves it onto the
    // first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, is skipped and yields null.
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
  public void parseField(EcommProductPaymentJAXB instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("autoDiscount".equals(fieldName)) {
      // JSON null keeps autoDiscount null; other values are read as a double and then narrowed to
      // float, which can lose precision.
      instance.setAutoDiscount((jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? (float) jsonParser.getValueAsDouble() : null);
    } else if ("overallDiscountAmount".equals(fieldName)) {
      instance.setOverallDiscountAmount((jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? jsonParser.getValueAsDouble() : null);
    } else if ("pmt_type".equals(fieldName)) {
      // JSON null gives a null pmt_type.
      instance.setPmt_type(jsonParser.getValueAsString(null));
    } else if ("wooplr_supported".equals(fieldName)) {
      // Jackson returns false for values it cannot read as a boolean.
      instance.setWooplr_supported(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(EcommProductPaymentJAXB object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAutoDiscount() != null) {
      jsonGenerator.writeNumberField("autoDiscount", object.getAutoDiscount());
    }
    if (object.getOverallDiscountAmount() != null) {
      // The getter substitutes 0.0 for null, so this field is always written, as 0.0 when unset.
      jsonGenerator.writeNumberField("overallDiscountAmount", object.getOverallDiscountAmount());
    }
    if (object.getPmt_type() != null) {
      jsonGenerator.writeStringField("pmt_type", object.getPmt_type());
    }
    // A primitive, so it is always written.
    jsonGenerator.writeBooleanField("wooplr_supported", object.getWooplr_supported());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
