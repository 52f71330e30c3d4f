/*
 * Converts SearchProductFilterRequestJAXB to and from JSON for LoganSquare. newFilters is an array
 * of objects handled by SEARCH_PRODUCT_FILTER_MAPPER, and the sort order is a string array stored
 * under the key "sort_by". parse checks for an object and sends each key's value to parseField,
 * which ignores unknown keys. serialize writes both arrays, leaving out any list that is null.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SearchProductFilterRequestJAXB$$JsonObjectMapper extends JsonMapper<SearchProductFilterRequestJAXB> {
  /**
   * Fetched once when the class loads and reused for every filter element, both when parsing and
   * when writing.
   */
  private static final JsonMapper<SearchProductFilter> SEARCH_PRODUCT_FILTER_MAPPER = LoganSquare.mapperFor(SearchProductFilter.class);

  @Override
  public SearchProductFilterRequestJAXB parse(JsonParser jsonParser) throws IOException {
    SearchProductFilterRequestJAXB instance = new SearchProductFilterRequestJAXB();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, such as a JSON array or null, yields null rather than a default instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over any nested value parseField did not read, so the next nextToken lands on the
      // following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SearchProductFilterRequestJAXB instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("newFilters".equals(fieldName)) {
      // A value that is not an array sets newFilters to null. This replaces the empty list the
      // field starts with, so a later addNewFilter call would throw a NullPointerException.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<SearchProductFilter> list = new ArrayList<SearchProductFilter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed as an object by the shared mapper, which ends on the element's
          // END_OBJECT. A non-object element is added as null.
          list.add(SEARCH_PRODUCT_FILTER_MAPPER.parse(jsonParser));
        }
        instance.setNewFilters(list);
      } else {
        instance.setNewFilters(null);
      }
    } else if ("sort_by".equals(fieldName)) {
      // The JSON key "sort_by" feeds setSortBy, matching the name given in the model's @JsonField
      // annotation.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setSortBy(list);
      } else {
        instance.setSortBy(null);
      }
    }
  }

  /**
   * Both fields start as empty lists, so a freshly built request writes "newFilters": [] and
   * "sort_by": []. Only a list set to null is left out.
   */
  @Override
  public void serialize(SearchProductFilterRequestJAXB searchProductFilterRequestJAXB, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<SearchProductFilter> lista = searchProductFilterRequestJAXB.getNewFilters();
    if (lista != null) {
      jsonGenerator.writeFieldName("newFilters");
      jsonGenerator.writeStartArray();
      for (SearchProductFilter obj : lista) {
        if (obj != null) {
          // Each filter is written as a complete object with its own braces, and null entries are
          // skipped.
          SEARCH_PRODUCT_FILTER_MAPPER.serialize(obj, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista2 = searchProductFilterRequestJAXB.getSortBy();
    if (lista2 != null) {
      jsonGenerator.writeFieldName("sort_by");
      jsonGenerator.writeStartArray();
      for (String obj : lista2) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
