/*
 * Maps Language to and from JSON through four string fields: code, translated name, English name
 * and a combined name. parse reads one object and routes each field to parseField, which matches
 * exact key names and ignores any others. serialize writes only the fields that are not null. The
 * isSelected flag on Language is not among the handled keys, so it is neither read nor written
 * here.
 */
package com.app.wooplr.models.headers;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Language$$JsonObjectMapper extends JsonMapper<Language> {
  
  @Override
  public Language parse(JsonParser jsonParser) throws IOException {
    Language instance = new Language();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped whole and yields null, not an empty Language.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips any nested object or array under a key, so such a value cannot break the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Language instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and the text form of other scalars, so
      // "code": 5 is stored as "5".
      instance.setCode(jsonParser.getValueAsString(null));
    } else if ("englishAndTranslatedName".equals(fieldName)) {
      instance.setEnglishAndTranslatedName(jsonParser.getValueAsString(null));
    } else if ("englishName".equals(fieldName)) {
      instance.setEnglishName(jsonParser.getValueAsString(null));
    } else if ("translatedName".equals(fieldName)) {
      instance.setTranslatedName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Language object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the fields are written into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getCode() != null) {
      jsonGenerator.writeStringField("code", object.getCode());
    }
    
    if (object.getEnglishAndTranslatedName() != null) {
      jsonGenerator.writeStringField("englishAndTranslatedName", object.getEnglishAndTranslatedName());
    }
    
    if (object.getEnglishName() != null) {
      jsonGenerator.writeStringField("englishName", object.getEnglishName());
    }
    
    if (object.getTranslatedName() != null) {
      jsonGenerator.writeStringField("translatedName", object.getTranslatedName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
