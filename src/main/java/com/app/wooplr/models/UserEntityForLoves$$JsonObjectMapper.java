/*
 * Reads and writes the JSON form of UserEntityForLoves for LoganSquare with Jackson's streaming
 * API. parse loops over one object's keys and calls parseField for each. It then calls
 * populateFields, which rebuilds nameToShow from the parsed values. serialize writes booleans
 * always and strings only when they are non-null.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserEntityForLoves$$JsonObjectMapper extends JsonMapper<UserEntityForLoves> {

  @Override
  public UserEntityForLoves parse(JsonParser jsonParser) throws IOException {
    UserEntityForLoves instance = new UserEntityForLoves();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped and produces null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren steps past nested objects or arrays that parseField did not read, keeping the
      // loop on key boundaries.
      jsonParser.skipChildren();
    }
    // populateFields overwrites any nameToShow read from the "nameToShow" key, so the stored name
    // always comes from userName, userId and gender.
    instance.populateFields();
    return instance;
  }

  @Override
  public void parseField(UserEntityForLoves instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    }
    else if ("isOfficial".equals(fieldName)) {
      instance.setIsOfficial(jsonParser.getValueAsBoolean());
    }
    else if ("isVerified".equals(fieldName)) {
      instance.setIsVerified(jsonParser.getValueAsBoolean());
    }
    else if ("nameToShow".equals(fieldName)) {
      instance.setNameToShow(jsonParser.getValueAsString(null));
    }
    else if ("showImage".equals(fieldName)) {
      instance.setShowImage(jsonParser.getValueAsBoolean());
    }
    else if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.getValueAsString(null));
    }
    else if ("userId".equals(fieldName)) {
      // userId is kept as text. getValueAsString turns a JSON number such as 42 into "42".
      instance.setUserId(jsonParser.getValueAsString(null));
    }
    else if ("userName".equals(fieldName)) {
      instance.setUserName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(UserEntityForLoves object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    jsonGenerator.writeBooleanField("isOfficial", object.getIsOfficial());
    jsonGenerator.writeBooleanField("isVerified", object.getIsVerified());
    // getNameToShow can build the name before this null check, so the key is written whenever a
    // name can be formed.
    if (object.getNameToShow() != null) {
      jsonGenerator.writeStringField("nameToShow", object.getNameToShow());
    }
    jsonGenerator.writeBooleanField("showImage", object.getShowImage());
    if (object.getStatus() != null) {
      jsonGenerator.writeStringField("status", object.getStatus());
    }
    if (object.getUserId() != null) {
      jsonGenerator.writeStringField("userId", object.getUserId());
    }
    if (object.getUserName() != null) {
      jsonGenerator.writeStringField("userName", object.getUserName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
