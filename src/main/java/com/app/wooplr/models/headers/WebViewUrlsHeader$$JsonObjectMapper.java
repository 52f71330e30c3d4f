/*
 * Converts a WebViewUrlsHeader to and from a JSON object whose eight keys each hold a string.
 * parse checks that the stream is at an object and walks its fields. parseField calls the setter
 * that matches each key, and serialize writes the same keys back from the getters. The Jackson
 * parser and generator belong to the caller, and no state is kept here.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class WebViewUrlsHeader$$JsonObjectMapper extends JsonMapper<WebViewUrlsHeader> {

  @Override
  public WebViewUrlsHeader parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    WebViewUrlsHeader instance = new WebViewUrlsHeader();
    // A fresh parser has no current token yet, so one is read first. A parser already placed on a
    // value stays where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For a non-object such as an array, skipChildren moves past the whole value so the caller
    // continues after it. Null is returned instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys and object or array values that parseField leaves unread are skipped, so the
      // loop resumes at a field name. For a scalar value this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(WebViewUrlsHeader instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("createNewCollection".equals(fieldName)) {
      // getValueAsString(null) returns text for any scalar value, and null for a JSON null, object
      // or array, which leaves the field null.
      instance.setCreateNewCollection(jsonParser.getValueAsString(null));
    } else if ("createPromoCode".equals(fieldName)) {
      instance.setCreatePromoCode(jsonParser.getValueAsString(null));
    } else if ("earnings".equals(fieldName)) {
      instance.setEarnings(jsonParser.getValueAsString(null));
    } else if ("editPayoutMethod".equals(fieldName)) {
      instance.setEditPayoutMethod(jsonParser.getValueAsString(null));
    } else if ("editStoreDetails".equals(fieldName)) {
      instance.setEditStoreDetails(jsonParser.getValueAsString(null));
    } else if ("feed".equals(fieldName)) {
      instance.setFeed(jsonParser.getValueAsString(null));
    } else if ("help".equals(fieldName)) {
      instance.setHelp(jsonParser.getValueAsString(null));
    } else if ("myStoreOrders".equals(fieldName)) {
      instance.setMyStoreOrders(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(WebViewUrlsHeader object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null field is left out of the output instead of being written as a JSON null.
    if (object.getCreateNewCollection() != null) {
      jsonGenerator.writeStringField("createNewCollection", object.getCreateNewCollection());
    }
    if (object.getCreatePromoCode() != null) {
      jsonGenerator.writeStringField("createPromoCode", object.getCreatePromoCode());
    }
    if (object.getEarnings() != null) {
      jsonGenerator.writeStringField("earnings", object.getEarnings());
    }
    if (object.getEditPayoutMethod() != null) {
      jsonGenerator.writeStringField("editPayoutMethod", object.getEditPayoutMethod());
    }
    if (object.getEditStoreDetails() != null) {
      jsonGenerator.writeStringField("editStoreDetails", object.getEditStoreDetails());
    }
    if (object.getFeed() != null) {
      jsonGenerator.writeStringField("feed", object.getFeed());
    }
    if (object.getHelp() != null) {
      jsonGenerator.writeStringField("help", object.getHelp());
    }
    if (object.getMyStoreOrders() != null) {
      jsonGenerator.writeStringField("myStoreOrders", object.getMyStoreOrders());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
