/*
 * Converts SearchFilters to and from JSON using Jackson's streaming tokens, following
 * LoganSquare's JsonMapper contract. parse walks one JSON object key by key and hands each value
 * to parseField. parseField builds a list for a known key and passes it to the matching setter.
 * serialize writes each list back out as a named array. Price range entries go through
 * PRICE_RANGE_MAPPER in both directions, and every other field is a list of strings. parse ignores
 * unknown keys and skips over their values.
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

public final class SearchFilters$$JsonObjectMapper extends JsonMapper<SearchFilters> {
  /**
   * Looked up once when the class loads and reused for every price range element, both when
   * parsing and when writing.
   */
  private static final JsonMapper<PriceRange> PRICE_RANGE_MAPPER = LoganSquare.mapperFor(PriceRange.class);

  @Override
  public SearchFilters parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, so on non-object input it is thrown away and
    // null is returned.
    SearchFilters instance = new SearchFilters();
    // A parser that has not been advanced yet has no current token, so one nextToken moves it onto
    // the first token of the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a top-level array or a JSON null, gives null.
    // skipChildren passes over a whole array and does nothing for a scalar.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass lands on a FIELD_NAME token, reads its name, and then steps onto that field's
    // value before dispatching.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left a nested object or array unread (an unknown key, or a known key given
      // an object), this jumps to its closing token. That way the next nextToken reaches the
      // following key. After a known array, parseField already sits on END_ARRAY, where this does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SearchFilters instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A value that is not an array, including null or a single string, sets the field to null
    // rather than a one-element list. Elements are read with getValueAsString(null). Numbers and
    // booleans become their text, so [1, true] gives ["1", "true"], and a JSON null becomes a null
    // entry.
    if ("brand".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setBrand(list);
      } else {
        instance.setBrand(null);
      }
    } else if ("category".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setCategory(list);
      } else {
        instance.setCategory(null);
      }
    } else if ("gender".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setGender(list);
      } else {
        instance.setGender(null);
      }
    } else if ("on_sale".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setOn_sale(list);
      } else {
        instance.setOn_sale(null);
      }
    } else if ("price_range".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PriceRange> list = new ArrayList<PriceRange>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // PRICE_RANGE_MAPPER.parse leaves the parser on the element's END_OBJECT, so the loop's
          // nextToken moves to the next element. A non-object element is added as null.
          list.add(PRICE_RANGE_MAPPER.parse(jsonParser));
        }
        instance.setPrice_range(list);
      } else {
        instance.setPrice_range(null);
      }
    } else if ("sort_by".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.setSort_by(list);
      } else {
        instance.setSort_by(null);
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
   * When writeStartAndEnd is false, the caller must already have opened an object, and these
   * fields are written into it. Keys always come out in this fixed order: brand, category, gender,
   * on_sale, price_range, sort_by, subCategory, subCategory2.
   */
  @Override
  public void serialize(SearchFilters searchFilters, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // The SearchFilters getters replace a null field with an empty list, so this check does not
    // skip the field. Every key is written, at least as [], and gender also gets the app gender
    // preference added when it is empty.
    List<String> lista = searchFilters.getBrand();
    if (lista != null) {
      jsonGenerator.writeFieldName("brand");
      jsonGenerator.writeStartArray();
      for (String obj : lista) {
        // Null elements are dropped, so a list ["a", null] is written as ["a"]. A
        // parse-then-serialize round trip therefore loses null entries.
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista2 = searchFilters.getCategory();
    if (lista2 != null) {
      jsonGenerator.writeFieldName("category");
      jsonGenerator.writeStartArray();
      for (String obj : lista2) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista4 = searchFilters.getGender();
    if (lista4 != null) {
      jsonGenerator.writeFieldName("gender");
      jsonGenerator.writeStartArray();
      for (String obj : lista4) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista5 = searchFilters.getOn_sale();
    if (lista5 != null) {
      jsonGenerator.writeFieldName("on_sale");
      jsonGenerator.writeStartArray();
      for (String obj : lista5) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<PriceRange> lista6 = searchFilters.getPrice_range();
    if (lista6 != null) {
      jsonGenerator.writeFieldName("price_range");
      jsonGenerator.writeStartArray();
      for (PriceRange obj : lista6) {
        if (obj != null) {
          // Passing true makes each price range write its own braces as a complete object inside
          // the array.
          PRICE_RANGE_MAPPER.serialize(obj, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista7 = searchFilters.getSort_by();
    if (lista7 != null) {
      jsonGenerator.writeFieldName("sort_by");
      jsonGenerator.writeStartArray();
      for (String obj : lista7) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista9 = searchFilters.getSubCategory();
    if (lista9 != null) {
      jsonGenerator.writeFieldName("subCategory");
      jsonGenerator.writeStartArray();
      for (String obj : lista9) {
        if (obj != null) {
          jsonGenerator.writeString(obj);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lista10 = searchFilters.getSubCategory2();
    if (lista10 != null) {
      jsonGenerator.writeFieldName("subCategory2");
      jsonGenerator.writeStartArray();
      for (String obj : lista10) {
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
