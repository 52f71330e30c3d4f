/*
 * Reads and writes LandingPageData as JSON: a banner URL string plus two string-to-string maps.
 * parse loops over the object's fields and hands each one to parseField. parseField reads each map
 * field entry by entry into a fresh HashMap, and serialize writes each map back as a nested JSON
 * object. A null banner URL or null map is left out of the output. Null values inside a map are
 * kept as JSON nulls in both directions.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class LandingPageData$$JsonObjectMapper extends JsonMapper<LandingPageData> {
  
  @Override
  public LandingPageData parse(JsonParser jsonParser) throws IOException {
    LandingPageData instance = new LandingPageData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped whole and the method returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This moves past any nested value that parseField left unread, so the next nextToken lands
      // on the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LandingPageData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("bannerUrl".equals(fieldName)) {
      instance.setBannerUrl(jsonParser.getValueAsString(null));
    } else if ("buttonTextLanguageMap".equals(fieldName)) {
      // Only a JSON object becomes a map; any other token, including null or an array, sets the
      // map to null. For an array, the skipChildren call in parse then steps past its contents.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        // A new HashMap is built on each parse, so the key order of the JSON is not kept when the
        // map is written back.
        Map<String, String> map = new HashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Inside the map loop each token reached by nextToken is a key, so getText returns it;
          // the following nextToken moves onto its value. A repeated key overwrites the earlier
          // one, so {"en":"A","en":"B"} leaves en mapped to B.
          String key = jsonParser.getText();
          jsonParser.nextToken();
          // An explicit JSON null is stored as a null entry, which is distinct from the key being
          // absent.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, jsonParser.getValueAsString(null));
          }
        }
        instance.setButtonTextLanguageMap(map);
      } else {
        instance.setButtonTextLanguageMap(null);
      }
    } else if ("descriptionLanguageMap".equals(fieldName)) {
      // Same handling as buttonTextLanguageMap: an object becomes a fresh HashMap, and anything
      // else sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        Map<String, String> map = new HashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, jsonParser.getValueAsString(null));
          }
        }
        instance.setDescriptionLanguageMap(map);
      } else {
        instance.setDescriptionLanguageMap(null);
      }
    }
  }

  @Override
  public void serialize(LandingPageData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getBannerUrl() != null) {
      jsonGenerator.writeStringField("bannerUrl", object.getBannerUrl());
    }
    
    // The getter is read once into a local, so the null check and the loop use the same map.
    Map<String, String> lslocal_buttontextlanguagemap = object.getButtonTextLanguageMap();
    if (lslocal_buttontextlanguagemap != null) {
      jsonGenerator.writeFieldName("buttonTextLanguageMap");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, String> entry : lslocal_buttontextlanguagemap.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        // A null value is written as JSON null rather than skipped, so the key survives a round
        // trip with parseField.
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    
    Map<String, String> lslocal_descriptionlanguagemap = object.getDescriptionLanguageMap();
    if (lslocal_descriptionlanguagemap != null) {
      jsonGenerator.writeFieldName("descriptionLanguageMap");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, String> entry : lslocal_descriptionlanguagemap.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
