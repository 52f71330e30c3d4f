/*
 * Reads and writes SearchFiltersV2 as a JSON object for LoganSquare, using Jackson's streaming
 * tokens. parse confirms the input is an object, loops over its keys and passes each value to
 * parseField. parseField builds a string list for each of the seven known keys and ignores other
 * keys. serialize writes those keys back as string arrays. The SearchFiltersV2 getters return
 * fields as stored, so a null field is left out of the output entirely rather than written as null
 * or [].
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SearchFiltersV2$$JsonObjectMapper extends JsonMapper<SearchFiltersV2> {


  @Override
  public SearchFiltersV2 parse(JsonParser jsonParser) throws IOException {
    SearchFiltersV2 instance = new SearchFiltersV2();
    // Moves a parser that has not started yet onto its first token, so the object check below sees
    // real input.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object returns null after passing over any array it contains. No
    // partially filled instance is returned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each loop pass reads a key name and steps onto its value. The skipChildren call afterwards
    // passes over any object or array that parseField did not consume, so parsing stays aligned on
    // the next key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SearchFiltersV2 instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A non-array value, such as "category": "x" or null, sets the field to null, and serialize
    // then leaves that key out. String elements are kept, numbers and booleans become their text,
    // and a JSON null element becomes a null entry.
    if ("category".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setCategory(list);
      } else {
        instance.setCategory(null);
      }
    } else if ("commonFilters".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setCommonFilters(list);
      } else {
        instance.setCommonFilters(null);
      }
    } else if ("onSale".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setOnSale(list);
      } else {
        instance.setOnSale(null);
      }
    } else if ("price".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setPrice(list);
      } else {
        instance.setPrice(null);
      }
    } else if ("sortBy".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setSortBy(list);
      } else {
        instance.setSortBy(null);
      }
    } else if ("subCategory".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setSubCategory(list);
      } else {
        instance.setSubCategory(null);
      }
    } else if ("subCategory2".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setSubCategory2(list);
      } else {
        instance.setSubCategory2(null);
      }
    }
  }

  /**
   * When writeStartAndEnd is false, the fields go into an object the caller has already opened.
   * Keys are written as category, commonFilters, onSale, price, sortBy, subCategory, subCategory2,
   * whatever the order of the field declarations.
   */
  @Override
  public void serialize(SearchFiltersV2 searchFilters, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<String> lista = searchFilters.getCategory();
    // A null list is skipped entirely, while an empty list is written as []. This is the only
    // difference initializeNullElements makes to the output.
    if (lista != null) {
      jsonGenerator.writeFieldName("category");
      jsonGenerator.writeStartArray();
      for (String obj : lista) {
        // Null entries are dropped, so a parsed [null, "a"] is written back as ["a"].
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista2 = searchFilters.getCommonFilters();
    if (lista2 != null) {
      jsonGenerator.writeFieldName("commonFilters");
      jsonGenerator.writeStartArray();
      for (String obj : lista2) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista3 = searchFilters.getOnSale();
    if (lista3 != null) {
      jsonGenerator.writeFieldName("onSale");
      jsonGenerator.writeStartArray();
      for (String obj : lista3) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista4 = searchFilters.getPrice();
    if (lista4 != null) {
      jsonGenerator.writeFieldName("price");
      jsonGenerator.writeStartArray();
      for (String obj : lista4) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista5 = searchFilters.getSortBy();
    if (lista5 != null) {
      jsonGenerator.writeFieldName("sortBy");
      jsonGenerator.writeStartArray();
      for (String obj : lista5) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista6 = searchFilters.getSubCategory();
    if (lista6 != null) {
      jsonGenerator.writeFieldName("subCategory");
      jsonGenerator.writeStartArray();
      for (String obj : lista6) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista7 = searchFilters.getSubCategory2();
    if (lista7 != null) {
      jsonGenerator.writeFieldName("subCategory2");
      jsonGenerator.writeStartArray();
      for (String obj : lista7) {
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
