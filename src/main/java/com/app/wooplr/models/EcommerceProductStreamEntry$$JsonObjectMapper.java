/*
 * Converts EcommerceProductStreamEntry to and from JSON as a LoganSquare mapper over Jackson's
 * streaming API. parse checks that the value is an object, then passes each field name to
 * parseField. parseField handles six names, delegates the nested product and search facet to their
 * own mappers, and ignores other names. serialize writes only non-null fields, in the same
 * alphabetical order used in parseField. Because of this, a null field and a missing field produce
 * the same JSON.
 */
package com.app.wooplr.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EcommerceProductStreamEntry$$JsonObjectMapper extends JsonMapper<EcommerceProductStreamEntry> {
  /**
   * Nested mappers, looked up once and reused by both parsing and serializing.
   */
  private static final JsonMapper<SearchFacetJAXB> COM_APP_WOOPLR_MODELS_SEARCHFACETJAXB__JSONOBJECTMAPPER = LoganSquare.mapperFor(SearchFacetJAXB.class);
  private static final JsonMapper<Product> COM_APP_WOOPLR_MODELS_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.class);

  @Override
  public EcommerceProductStreamEntry parse(JsonParser jsonParser) throws IOException {
    EcommerceProductStreamEntry instance = new EcommerceProductStreamEntry();
    // Advances a parser that has not read anything yet, so parse works both on a fresh parser and
    // on one already at the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value left unread, such as an object under an unknown field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EcommerceProductStreamEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ecommerceProductJAXB".equals(fieldName)) {
      instance.setEcommerceProductJAXB(COM_APP_WOOPLR_MODELS_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("entrytype".equals(fieldName)) {
      // getValueAsString with a null default gives null for JSON null, objects and arrays, and the
      // text of other scalars.
      instance.setEntrytype(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // For id, timestamp and weight, JSON null gives null; other values go through
      // getValueAsLong, where non-numeric text becomes 0.
      instance.setId(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("searchFacetJAXB".equals(fieldName)) {
      instance.setSearchFacetJAXB(COM_APP_WOOPLR_MODELS_SEARCHFACETJAXB__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("timestamp".equals(fieldName)) {
      instance.setTimestamp(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    } else if ("weight".equals(fieldName)) {
      instance.setWeight(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
    }
  }

  @Override
  public void serialize(EcommerceProductStreamEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Nested objects are written with their own braces (writeStartAndEnd true) under the field
    // name.
    if (object.getEcommerceProductJAXB() != null) {
      jsonGenerator.writeFieldName("ecommerceProductJAXB");
      COM_APP_WOOPLR_MODELS_PRODUCT__JSONOBJECTMAPPER.serialize(object.getEcommerceProductJAXB(), jsonGenerator, true);
    }
    if (object.getEntrytype() != null) {
      jsonGenerator.writeStringField("entrytype", object.getEntrytype());
    }
    if (object.getId() != null) {
      jsonGenerator.writeNumberField("id", object.getId());
    }
    if (object.getSearchFacetJAXB() != null) {
      jsonGenerator.writeFieldName("searchFacetJAXB");
      COM_APP_WOOPLR_MODELS_SEARCHFACETJAXB__JSONOBJECTMAPPER.serialize(object.getSearchFacetJAXB(), jsonGenerator, true);
    }
    if (object.getTimestamp() != null) {
      jsonGenerator.writeNumberField("timestamp", object.getTimestamp());
    }
    if (object.getWeight() != null) {
      jsonGenerator.writeNumberField("weight", object.getWeight());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
