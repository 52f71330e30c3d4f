/*
 * Converts EcommProductFullJAXB objects to and from JSON using LoganSquare and Jackson's streaming
 * parser and generator. parse walks the object's top-level fields and hands each to parseField.
 * parseField handles extensionJAXB and skus itself and passes every other name to Product's
 * mapper, so inherited fields land on the same instance. After the loop, parse calls
 * populateIsEcommSupported before returning. serialize writes the two own fields, then lets
 * Product's mapper write its fields into the same open object.
 */
package com.app.wooplr.models.ecomm;

import com.app.wooplr.models.Product;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EcommProductFullJAXB$$JsonObjectMapper extends JsonMapper<EcommProductFullJAXB> {
  /**
   * Product's mapper is looked up once and shared; it reads and writes the inherited fields of
   * this same instance.
   */
  private static final JsonMapper<Product> parentObjectMapper =
      LoganSquare.mapperFor(Product.class);
  private static final JsonMapper<EcommProductSKU> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTSKU__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(EcommProductSKU.class);
  private static final JsonMapper<EcommProductExtensionJAXB> COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTEXTENSIONJAXB__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(EcommProductExtensionJAXB.class);

  @Override
  public EcommProductFullJAXB parse(JsonParser jsonParser) throws IOException {
    EcommProductFullJAXB instance = new EcommProductFullJAXB();
    // A parser that has not been advanced has no current token, so one step moves it onto the
    // first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null or an array, is skipped whole and yields
    // null rather than an empty product.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name onto its value, which parseField expects as the current token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If a nested object or array was left unread, this jumps to its end so the next nextToken
      // lands on a field name; on scalars it does nothing.
      jsonParser.skipChildren();
    }
    // The hook runs only after every field is set, because it reads both extensionJAXB and the
    // inherited attributes.
    instance.populateIsEcommSupported();
    return instance;
  }

  @Override
  public void parseField(EcommProductFullJAXB instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("extensionJAXB".equals(fieldName)) {
      instance.setExtensionJAXB(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTEXTENSIONJAXB__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("skus".equals(fieldName)) {
      // A skus value that is not an array, such as JSON null, replaces the default empty list with
      // null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EcommProductSKU> collection1 = new ArrayList<EcommProductSKU>();
        // Each step lands on an element's first token; a JSON null element makes the SKU mapper
        // return null, which is added as a null entry.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTSKU__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setSkus(collection1);
      } else {
        instance.setSkus(null);
      }
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(EcommProductFullJAXB object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted rather than written as JSON null.
    if (object.getExtensionJAXB() != null) {
      jsonGenerator.writeFieldName("extensionJAXB");
      COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTEXTENSIONJAXB__JSONOBJECTMAPPER.serialize(object.getExtensionJAXB(), jsonGenerator, true);
    }
    List<EcommProductSKU> lslist = object.getSkus();
    if (lslist != null) {
      jsonGenerator.writeFieldName("skus");
      jsonGenerator.writeStartArray();
      for (EcommProductSKU lslistItem : lslist) {
        // Null items are dropped, so a list [a, null, b] is written as a two-element array.
        if (lslistItem != null) {
          COM_APP_WOOPLR_MODELS_ECOMM_ECOMMPRODUCTSKU__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Passing false keeps Product's fields inside this object instead of opening a nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
