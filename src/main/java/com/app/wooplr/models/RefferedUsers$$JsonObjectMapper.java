/*
 * Converts RefferedUsers to and from a flat JSON object with six string keys and one Boolean key,
 * duplicateSignup. parse runs the token loop and parseField sets one field per recognised key.
 * serialize writes back only the non-null fields, so a model with no fields set produces {}.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class RefferedUsers$$JsonObjectMapper extends JsonMapper<RefferedUsers> {

  @Override
  public RefferedUsers parse(JsonParser jsonParser) throws IOException {
    RefferedUsers instance = new RefferedUsers();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Non-object input gives null instead of a model.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of a nested value so that the loop's next step lands on a key or the
      // closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RefferedUsers instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("duplicateSignup".equals(fieldName)) {
      // The null check keeps JSON null as a null Boolean instead of false. Other values follow
      // getValueAsBoolean: true and non-zero integers give true, 0 gives false, the string "true"
      // gives true, and other strings give false.
      instance.setDuplicateSignup(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("errorMsg".equals(fieldName)) {
      // Numbers and booleans under these string keys are kept as their text, so a liveOrders value
      // of 3 becomes "3".
      instance.setErrorMsg(jsonParser.getValueAsString(null));
    } else if ("liveOrders".equals(fieldName)) {
      instance.setLiveOrders(jsonParser.getValueAsString(null));
    } else if ("mobile".equals(fieldName)) {
      instance.setMobile(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("signupDate".equals(fieldName)) {
      instance.setSignupDate(jsonParser.getValueAsString(null));
    } else if ("userId".equals(fieldName)) {
      instance.setUserId(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RefferedUsers object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getDuplicateSignup() != null) {
      // The null check above guards the unboxing to boolean and also leaves the key out when it is
      // unset.
      jsonGenerator.writeBooleanField("duplicateSignup", object.getDuplicateSignup());
    }
    if (object.getErrorMsg() != null) {
      jsonGenerator.writeStringField("errorMsg", object.getErrorMsg());
    }
    if (object.getLiveOrders() != null) {
      jsonGenerator.writeStringField("liveOrders", object.getLiveOrders());
    }
    if (object.getMobile() != null) {
      jsonGenerator.writeStringField("mobile", object.getMobile());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getSignupDate() != null) {
      jsonGenerator.writeStringField("signupDate", object.getSignupDate());
    }
    if (object.getUserId() != null) {
      jsonGenerator.writeStringField("userId", object.getUserId());
    }
    // Closes the object only when this call opened it.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
