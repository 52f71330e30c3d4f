/*
 * Converts Profile to and from JSON, reading two string keys directly and passing the nested
 * profileDetails object to the mapper LoganSquare provides for ProfileDetails. Parsing hands
 * control to that mapper while the parser sits on the nested object's opening brace. Serializing
 * writes the key first and then lets that mapper write the object with its own braces.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Profile$$JsonObjectMapper extends JsonMapper<Profile> {
/**
 * Looked up once when this class loads and shared by every parse and serialize call.
 */
private static final JsonMapper<ProfileDetails> COM_APP_WOOPLR_MODELS_PROFILEDETAILS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ProfileDetails.class);

  @Override
  public Profile parse(JsonParser jsonParser) throws IOException {
    Profile instance = new Profile();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When the nested mapper has read profileDetails, the parser sits on that object's closing
      // brace, where skipChildren does nothing; it still skips any unknown nested value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Profile instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("isFollowRequestPending".equals(fieldName)) {
      // JSON true arrives as the string "true", since both flags are stored as text.
      instance.setIsFollowRequestPending(jsonParser.getValueAsString(null));
    } else if ("isFollowing".equals(fieldName)) {
      instance.setIsFollowing(jsonParser.getValueAsString(null));
    } else if ("profileDetails".equals(fieldName)) {
      // A JSON null here makes the nested parse return null, which clears profileDetails.
      instance.setProfileDetails(COM_APP_WOOPLR_MODELS_PROFILEDETAILS__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(Profile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getIsFollowRequestPending() != null) {
      jsonGenerator.writeStringField("isFollowRequestPending", object.getIsFollowRequestPending());
    }
    if (object.getIsFollowing() != null) {
      jsonGenerator.writeStringField("isFollowing", object.getIsFollowing());
    }
    if (object.getProfileDetails() != null) {
      jsonGenerator.writeFieldName("profileDetails");
      // Passing true makes the nested mapper write its own braces, giving "profileDetails": {...}
      // after the key written above.
      COM_APP_WOOPLR_MODELS_PROFILEDETAILS__JSONOBJECTMAPPER.serialize(object.getProfileDetails(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
