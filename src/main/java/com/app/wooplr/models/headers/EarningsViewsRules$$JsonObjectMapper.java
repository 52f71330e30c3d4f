/*
 * Converts EarningsViewsRules to and from JSON through LoganSquare's mapper contract over
 * Jackson's streaming parser and generator. parse walks one JSON object token by token and hands
 * each field's value to parseField. parseField matches the key against six known names, calls the
 * matching setter and ignores any other key. serialize writes the same six keys back. The two
 * string fields are left out when null, while the booleans and the int are always written.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EarningsViewsRules$$JsonObjectMapper extends JsonMapper<EarningsViewsRules> {
  
  @Override
  public EarningsViewsRules parse(JsonParser jsonParser) throws IOException {
    EarningsViewsRules instance = new EarningsViewsRules();
    // A parser that has not been advanced yet has no current token, so one step moves it onto the
    // first token; a parser already sitting on the object's start is used as is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other token, such as a JSON null or an array, is skipped whole and the method returns
    // null instead of a partly filled instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // This moves from the key onto its value. The skipChildren after parseField then jumps past
      // any nested object or array that parseField did not consume, so an unknown nested field
      // cannot derail the loop.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EarningsViewsRules instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("viewsDescription".equals(fieldName)) {
      instance.setViewsDescription(jsonParser.getValueAsString(null));
    } else if ("viewsTappable".equals(fieldName)) {
      // Jackson's getValueAsBoolean returns false for a JSON null or a value it cannot convert, so
      // such input reads the same as an explicit false.
      instance.setViewsTappable(jsonParser.getValueAsBoolean());
    } else if ("viewsVisible".equals(fieldName)) {
      instance.setViewsVisible(jsonParser.getValueAsBoolean());
    } else if ("weeklyInstantBonusAmount".equals(fieldName)) {
      // A null or non-numeric value yields 0, which matches the field's default when the key is
      // absent.
      instance.setWeeklyInstantBonusAmount(jsonParser.getValueAsInt());
    } else if ("weeklyInstantBonusUrl".equals(fieldName)) {
      instance.setWeeklyInstantBonusUrl(jsonParser.getValueAsString(null));
    } else if ("weeklyInstantBonusVisible".equals(fieldName)) {
      instance.setWeeklyInstantBonusVisible(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(EarningsViewsRules object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getViewsDescription() != null) {
      jsonGenerator.writeStringField("viewsDescription", object.getViewsDescription());
    }
    
    jsonGenerator.writeBooleanField("viewsTappable", object.isViewsTappable());
    
    jsonGenerator.writeBooleanField("viewsVisible", object.isViewsVisible());
    
    jsonGenerator.writeNumberField("weeklyInstantBonusAmount", object.getWeeklyInstantBonusAmount());
    
    if (object.getWeeklyInstantBonusUrl() != null) {
      jsonGenerator.writeStringField("weeklyInstantBonusUrl", object.getWeeklyInstantBonusUrl());
    }
    
    jsonGenerator.writeBooleanField("weeklyInstantBonusVisible", object.isWeeklyInstantBonusVisible());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
