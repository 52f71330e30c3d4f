/*
 * Reads and writes the JSON form of UserDetails for the LoganSquare library, using Jackson's
 * streaming parser and generator. parse walks one JSON object key by key and hands each value to
 * parseField, which matches the key and calls the matching setter. After every key has been read,
 * parse calls populateFields so that the derived display name sees the final values. serialize
 * writes the object back under the same keys. It leaves out string and userId fields that are
 * null, but always writes the primitive fields.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserDetails$$JsonObjectMapper extends JsonMapper<UserDetails> {

  @Override
  public UserDetails parse(JsonParser jsonParser) throws IOException {
    // The instance is made before the token check and is thrown away when the input is not an
    // object.
    UserDetails instance = new UserDetails();
    // A null current token means the parser has not been advanced yet. Stepping once lets this
    // work both on a fresh parser and on one already placed at the object's start.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For an array, scalar or JSON null, skipChildren consumes any nested content and the caller
    // gets null instead of an object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key token. The following nextToken moves onto that key's value, so
    // parseField always sees the value token.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField did not read a nested object or array (for example an unknown key holding
      // an array), skipChildren moves past it. This makes the next nextToken land on the next key.
      // On a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    // Runs after the loop so the derived name uses the final userName, userId and gender, whatever
    // order the keys came in.
    instance.populateFields();
    return instance;
  }

  @Override
  public void parseField(UserDetails instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gender".equals(fieldName)) {
      instance.setGender(jsonParser.getValueAsString(null));
    }
    else if ("handle".equals(fieldName)) {
      instance.setHandle(jsonParser.getValueAsString(null));
    }
    else if ("imageUpdateDate".equals(fieldName)) {
      // getValueAsLong gives 0 for a JSON null or text that is not a number.
      instance.setImageUpdateDate(jsonParser.getValueAsLong());
    }
    else if ("isLoggedInUserFollowedByUser".equals(fieldName)) {
      instance.setIsLoggedInUserFollowedByUser(jsonParser.getValueAsBoolean());
    }
    else if ("isLoggedInUserFollowingUser".equals(fieldName)) {
      instance.setIsLoggedInUserFollowingUser(jsonParser.getValueAsBoolean());
    }
    else if ("isOfficial".equals(fieldName)) {
      instance.setIsOfficial(jsonParser.getValueAsBoolean());
    }
    else if ("isPrivateUser".equals(fieldName)) {
      instance.setIsPrivateUser(jsonParser.getValueAsBoolean());
    }
    else if ("isloggedInUserFollowingUser".equals(fieldName)) {
      // This key with a lowercase "l" feeds the same setter as the key above, so whichever of the
      // two comes later in the input decides the value.
      instance.setIsLoggedInUserFollowingUser(jsonParser.getValueAsBoolean());
    }
    else if ("needCacheSyncUp".equals(fieldName)) {
      instance.setNeedCacheSyncUp(jsonParser.getValueAsBoolean());
    }
    else if ("showImage".equals(fieldName)) {
      instance.setShowImage(jsonParser.getValueAsBoolean());
    }
    else if ("status".equals(fieldName)) {
      instance.setStatus(jsonParser.getValueAsString(null));
    }
    else if ("userCommentsSetting".equals(fieldName)) {
      instance.setUserCommentsSetting(jsonParser.getValueAsString(null));
    }
    else if ("userId".equals(fieldName)) {
      // The explicit null check keeps userId null, because getValueAsLong would turn a JSON null
      // into 0.
      instance.setUserId(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsLong());
    }
    else if ("userName".equals(fieldName)) {
      instance.setUserName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(UserDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getGender() != null) {
      jsonGenerator.writeStringField("gender", object.getGender());
    }
    if (object.getHandle() != null) {
      jsonGenerator.writeStringField("handle", object.getHandle());
    }
    // Primitive fields are always written, with false or 0 when unset.
    jsonGenerator.writeNumberField("imageUpdateDate", object.getImageUpdateDate());
    jsonGenerator.writeBooleanField("isLoggedInUserFollowedByUser", object.getIsLoggedInUserFollowedByUser());
    // The getter ORs both follow fields, so this key and the lowercase-"l" key below always carry
    // the same value.
    jsonGenerator.writeBooleanField("isLoggedInUserFollowingUser", object.getIsLoggedInUserFollowingUser());
    jsonGenerator.writeBooleanField("isOfficial", object.getIsOfficial());
    jsonGenerator.writeBooleanField("isPrivateUser", object.getIsPrivateUser());
    jsonGenerator.writeBooleanField("isloggedInUserFollowingUser", object.getIsLoggedInUserFollowingUser());
    jsonGenerator.writeBooleanField("needCacheSyncUp", object.getNeedCacheSyncUp());
    jsonGenerator.writeBooleanField("showImage", object.getShowImage());
    if (object.getStatus() != null) {
      jsonGenerator.writeStringField("status", object.getStatus());
    }
    if (object.getUserCommentsSetting() != null) {
      jsonGenerator.writeStringField("userCommentsSetting", object.getUserCommentsSetting());
    }
    if (object.getUserId() != null) {
      jsonGenerator.writeNumberField("userId", object.getUserId());
    }
    if (object.getUserName() != null) {
      jsonGenerator.writeStringField("userName", object.getUserName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
