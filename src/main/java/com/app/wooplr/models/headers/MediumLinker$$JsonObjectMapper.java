/*
 * Reads and writes MediumLinker as a JSON object of six optional string fields. parse steps
 * through the object's keys and passes each value to parseField, which assigns matching keys and
 * ignores the rest. serialize writes a field only when it is non-null, so an object with every
 * field null is written as {}.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MediumLinker$$JsonObjectMapper extends JsonMapper<MediumLinker> {
  
  @Override
  public MediumLinker parse(JsonParser jsonParser) throws IOException {
    MediumLinker instance = new MediumLinker();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any token other than an object start, such as null or an array, is skipped whole and yields
    // null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // A known key whose value is an object or array gets null from getValueAsString, and this
      // call then moves past the nested content.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MediumLinker instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("collection".equals(fieldName)) {
      // getValueAsString(null) stores null for a JSON null and the text form of numbers or
      // booleans, so "product": 12 becomes "12".
      instance.setCollection(jsonParser.getValueAsString(null));
    } else if ("earnings".equals(fieldName)) {
      instance.setEarnings(jsonParser.getValueAsString(null));
    } else if ("look".equals(fieldName)) {
      instance.setLook(jsonParser.getValueAsString(null));
    } else if ("mystore".equals(fieldName)) {
      instance.setMystore(jsonParser.getValueAsString(null));
    } else if ("product".equals(fieldName)) {
      instance.setProduct(jsonParser.getValueAsString(null));
    } else if ("search".equals(fieldName)) {
      instance.setSearch(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MediumLinker object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the fields are written into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getCollection() != null) {
      jsonGenerator.writeStringField("collection", object.getCollection());
    }
    
    if (object.getEarnings() != null) {
      jsonGenerator.writeStringField("earnings", object.getEarnings());
    }
    
    if (object.getLook() != null) {
      jsonGenerator.writeStringField("look", object.getLook());
    }
    
    if (object.getMystore() != null) {
      jsonGenerator.writeStringField("mystore", object.getMystore());
    }
    
    if (object.getProduct() != null) {
      jsonGenerator.writeStringField("product", object.getProduct());
    }
    
    if (object.getSearch() != null) {
      jsonGenerator.writeStringField("search", object.getSearch());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
