/*
 * Converts CampaignLinker objects to and from JSON objects keyed "buyer" and "influencer", using a
 * Jackson streaming parser and generator. parse checks the starting token and hands each key and
 * value to parseField. serialize writes only the strings that are not null.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CampaignLinker$$JsonObjectMapper extends JsonMapper<CampaignLinker> {
  public CampaignLinker parse(JsonParser jsonParser) throws IOException {
    CampaignLinker instance = new CampaignLinker();
    // A fresh parser has no current token yet, so it is advanced once. A parser that already sits
    // on the object, as when an enclosing mapper calls this one, is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or an array, is skipped and yields null
    // instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField left unread, so the next nextToken reaches
      // a key; on scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(CampaignLinker instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys match neither branch and are ignored. A JSON null gives a null field, and a
    // repeated key keeps its last value.
    if ("buyer".equals(fieldName)) {
      instance.setBuyer(jsonParser.getValueAsString(null));
    } else if ("influencer".equals(fieldName)) {
      instance.setInfluencer(jsonParser.getValueAsString(null));
    }
  }

  /**
   * With writeStartAndEnd false, only the fields are written into an object the caller opened.
   * Null fields are omitted, so two nulls with true give {}.
   */
  public void serialize(CampaignLinker object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getBuyer() != null) {
      jsonGenerator.writeStringField("buyer", object.getBuyer());
    }
    if (object.getInfluencer() != null) {
      jsonGenerator.writeStringField("influencer", object.getInfluencer());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
