/*
 * Converts EcommProduct to and from JSON with the Jackson streaming parser and generator, as a
 * LoganSquare mapper. parse checks that the value is an object and then passes each field name to
 * parseField. parseField fills the three known fields and ignores unknown names. serialize writes
 * fashionItemId every time, leaves productCount and productList out when they are null, and
 * delegates each list item to the MiniProduct mapper.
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

public final class EcommProduct$$JsonObjectMapper extends JsonMapper<EcommProduct> {
  /**
   * Looked up once and shared by parsing and serializing of list items.
   */
  private static final JsonMapper<MiniProduct> COM_APP_WOOPLR_MODELS_MINIPRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(MiniProduct.class);

  @Override
  public EcommProduct parse(JsonParser jsonParser) throws IOException {
    EcommProduct instance = new EcommProduct();
    // Advances a parser that has not read anything yet, so parse works both on a fresh parser and
    // on one already at the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null or an array, is skipped and the result is null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested content of fields parseField did not read, so the next nextToken lands on
      // the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EcommProduct instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("fashionItemId".equals(fieldName)) {
      // Uses getValueAsLong, so JSON null or non-numeric text becomes 0.
      instance.setFashionItemId(jsonParser.getValueAsLong());
    } else if ("productCount".equals(fieldName)) {
      // JSON null gives a null count rather than 0.
      instance.setProductCount(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt() : null);
    } else if ("productList".equals(fieldName)) {
      // Any non-array value, including null, sets the list to null; an empty array gives an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MiniProduct> collection1 = new ArrayList<MiniProduct>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MiniProduct item1 = COM_APP_WOOPLR_MODELS_MINIPRODUCT__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.setProductList(collection1);
      } else {
        instance.setProductList(null);
      }
    }
  }

  @Override
  public void serialize(EcommProduct object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, even when the id is 0.
    jsonGenerator.writeNumberField("fashionItemId", object.getFashionItemId());
    if (object.getProductCount() != null) {
      jsonGenerator.writeNumberField("productCount", object.getProductCount());
    }
    List<MiniProduct> lslist1 = object.getProductList();
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("productList");
      jsonGenerator.writeStartArray();
      for (MiniProduct lslistitem1 : lslist1) {
        // Null items are skipped, so a list of 3 with one null entry is written as a 2-element
        // array.
        if (lslistitem1 != null) {
          COM_APP_WOOPLR_MODELS_MINIPRODUCT__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
